/*
 * Parses a rhythm string into a list of Note objects and writes them into a MIDI Track. str2note
 * scans the string with the compiled pattern, turning each syllable or letter into a timed hit or
 * rest, numbers into note lengths, and braces into evenly divided groups. The six drum_* fields
 * pick the MIDI key for each syllable, and setInstrument changes them. When drum is true each hit
 * sounds its own key number; otherwise every hit sounds the instrument's program number. play
 * creates an OxDrumInstrument if none exists before handing the object to Synth, and
 * setTrackPlayMelody then emits NOTE_ON/NOTE_OFF pairs through setTrackMelody.
 */
package o3;

import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * ドラムセットクラス
 */
public class OxDrumMelody extends OxMelodyCommon {
    private static final long serialVersionUID = 2661877493748929269L;
    /**
     * Shared rather than duplicated by objects made through make, copy and copyStatus. It is
     * created in the constructor only when the drum flag is true, otherwise lazily by
     * getDrumInstrumentObj.
     */
    OxDrumInstrument instrument;    // ドラムセット演奏用オブジェクト

    // ドラムセット
    boolean drum = false;           // ドラムセットのフラグ
    /**
     * The six key numbers below are what str2note stores in each hit's Note. They fall inside the
     * 35 to 81 range that setInstrument accepts and match str2inst entries, e.g. 36 is バスドラム１ and
     * 49 is クラッシュシンバル１.
     */
    int drum_do = 36;               // どん   バスドラム１     (default)
    int drum_ta = 38;               // た     スネアドラム１    (default)
    int drum_tu = 42;               // つ     クローズハイハット(default)
    int drum_ku = 44;               // く     ペダルハイハット   (default)
    int drum_ti = 46;               // ち     オープンハイハット(default)
    int drum_pa = 49;               // ぱ     クラッシュシンバル１(default)
    /** note を表す正規表現パターン */
    static String notePattern = new String("ド|ト|タ|チ|ン|ツ|ク|パ"+
                                           "|ど|と|た|ち|つ|く|ぱ|ん|"+
                                           "D|T|S|K|C|P|N|d|t|s|k|c|p|n|"+
                                           "Ｄ|Ｔ|Ｓ|Ｋ|Ｃ|Ｐ|Ｎ|ｄ|ｔ|ｓ|ｋ|ｃ|ｐ|ｎ|"+
                                           "・|,|､|、|，| |　|．|。|\\.|&|＆|"+
                                           "16|32|1|2|4|8|"+
                                           "１６|３２|１|２|４|８|"+
                                           "\\{|\\}|｛|｝");

    static {   // CmdAlias
        try {
            // Gives this class its own method table by cloning the OxObject one, so entries added
            // under OxDrumMelody stay out of the OxObject table, then binds the alias musicDrum to
            // it. Any failure is only reported through UI.printErr and class loading continues.
            HashMap meths = (HashMap)methstab.get("OxObject").clone();
            methstab.put("OxDrumMelody", meths);
            CmdAlias.set(OxDrumMelody.class, "musicDrum", meths);
        } catch (Exception e) {
            UI.printErr(e.toString());
        }
    }

    /**
     * Constructions without a parent use the root object as parent; a non-drum object has no
     * instrument until play creates one.
     */
    public OxDrumMelody() {
        this(OxRoot.getRoot(), false);
    }
    public OxDrumMelody(boolean d) {
        this(OxRoot.getRoot(), d);
    }
    public OxDrumMelody(OxObject p) {
        this(p, false);
    }
    public OxDrumMelody(OxObject p, boolean d) {
        parent = p;
        drum = d;
        cname = "OxDrumMelody";
        setSelfProp();
        // Each object compiles its own Pattern. The alternation lists 16 and 32 before 1, 2 and 8,
        // so a length like 16 is matched as one token rather than 1 followed by an unmatched 6.
        // Characters that match no alternative are skipped by find in str2note.
        pattern = Pattern.compile(notePattern);
        // Only drum objects get an instrument here; others leave it null for play to fill.
        if (d) {
            instrument = new OxDrumInstrument();
        }
    }
    OxDrumMelody newInstance() {
        return new OxDrumMelody();
    }
    public String getTypeName() {
        return UI.getMsg("DrumsetObjName");
    }
    public String getValueStr() {
        return "";
    }
    public String toString() {
        return getTypeName();
    }

    // ドラムセット入力
    public OxObject make(OxObject env, OxObject[] v) {
        // The new object gets this object as parent, while copy passes this object's parent, so a
        // copy sits beside its source. Both carry over the notes and key settings.
        return make_sub(this, v);
    }

    // コピー
    public OxObject copy(OxObject env, OxObject[] v) {
        return make_sub(parent, v);
    }
   
    /**
     * Creates an object with the same drum flag and copies notes and key numbers into it. Only
     * when given exactly one argument that is an OxString does it parse that string and append the
     * notes after the copied ones; any other argument list leaves just the copy.
     */
    OxObject make_sub(OxObject par, OxObject[] v) {
        OxDrumMelody nobj = new OxDrumMelody(par, drum);
        copyStatus(nobj);
        if (v.length == 1 && v[0] instanceof OxString)
            nobj.str2note(v[0].toString());
        return nobj;
    }

    OxMelodyCommon copyStatus(OxMelodyCommon common) {
        // Each Note is duplicated with copy so that later length changes on the new object, such
        // as from a dot or a group in str2note, do not reach this object's notes.
        Vector<Note> v = new Vector<Note>();
        for (int i = 0; i < melody.size(); ++i)
            v.add(melody.get(i).copy());
        OxDrumMelody nobj = (OxDrumMelody)common;
        nobj.setMelody(v);
        // The instrument, by contrast, is one object used by both.
        nobj.instrument = instrument;   // 同じ奴を指す
        nobj.drum_do = drum_do;
        nobj.drum_ta = drum_ta;
        nobj.drum_tu = drum_tu;
        nobj.drum_ku = drum_ku;
        nobj.drum_ti = drum_ti;
        nobj.drum_pa = drum_pa;
        return nobj;
    }

    // ドラムセット追加
    public OxObject put(OxObject env, OxObject[] v) {
        // Arguments are handled in order and appended to the end of this melody. Strings are
        // parsed with str2note, OxDrumMelody arguments contribute the elements of their getMelody
        // result without copy, and any other type is ignored. Returns this so calls can be
        // chained.
        for (int i=0; i<v.length; i++) {
            if (v[i] instanceof OxString) {
                str2note(v[i].toString());
            } else if (v[i] instanceof OxDrumMelody) { 
                melody.addAll(((OxDrumMelody)v[i]).getMelody());
            }
        }
        return this;
    }

    // ベロシティの設定
    public OxObject setVelocity(OxObject env, OxObject[] v) {
        // Non-numeric arguments and values outside 0 to 127, the MIDI velocity data range, are
        // ignored without error. str2note reads the velocity field at the moment it creates each
        // Note.
        if (v.length >= 1 && isToNumber(v[0])) {
            int x = toInt(v[0]);
            if (0 <= x && x <= 127)
                setVelocity(x);
        }
        return this;
    }

    // 楽器番号の設定
    public OxObject setInstrument(OxObject env, OxObject[] v) {
        // v[0] is a string of key letters, paired by position with the arguments that follow. E.g.
        // setInstrument("DT", 35, "スネアドラム２") sets drum_do to 35 and drum_ta to 40. With fewer than
        // two arguments nothing changes, and pairing stops at whichever of the letters or values
        // runs out first.
        if (v.length <= 1) return this;
        String keys = v[0].toString();
        int keylen = keys.length(); // 音名の数
        for (int i = 0; i < v.length - 1 && i < keylen; ++i) {
            // A value that is neither a number nor a string keeps -1, and str2inst also returns -1
            // for unknown names, so both fail the range check below.
            int num = -1;  // default
            if (v[i + 1] instanceof OxNumber) {
                num = ((OxNumber)v[i + 1]).intValue();
            } else if (v[i + 1] instanceof OxString) {
                num = str2inst(v[i + 1].toString());
            }
            // Only key numbers 35 to 81, the span covered by str2inst, are accepted; any other
            // value is skipped and that letter keeps its previous key.
            if (!(35 <= num && num <= 81)) {
                continue;
            }
            char ch = keys.charAt(i);
            // Letters are matched in katakana, hiragana, ASCII and full-width forms. S selects
            // drum_tu and C selects drum_ti, and a letter with no match is ignored.
            if (ch == 'ド' || ch == 'ど'|| ch == 'D' || ch=='d' ||
                ch == 'Ｄ' || ch == 'ｄ') {
                drum_do = num;
            } else if (ch == 'タ' || ch == 'た'|| ch == 'T' || ch=='t' ||
                       ch == 'Ｔ' || ch == 'ｔ') {
                drum_ta = num;
            } else if (ch == 'ツ' || ch == 'つ'|| ch == 'S' || ch=='s' ||
                       ch == 'Ｓ' || ch == 'ｓ') {
                drum_tu = num;
            } else if (ch == 'ク' || ch == 'く'|| ch == 'K' || ch=='k' ||
                       ch == 'Ｋ' || ch == 'ｋ') {
                drum_ku = num;
            } else if (ch == 'チ' || ch == 'ち'|| ch == 'C' || ch=='c' ||
                       ch == 'Ｃ' || ch == 'ｃ') {
                drum_ti = num;
            } else if (ch == 'パ' || ch == 'ぱ'|| ch == 'P' || ch=='p' ||
                       ch == 'Ｐ' || ch == 'ｐ') {
                drum_pa = num;
            }
        }
        return this;
    }

    /**
     * 楽器名の文字列→数値変換
     */
    int str2inst(String str) {
        // Matches whole names exactly and accepts both full-width and ASCII trailing digits, e.g.
        // ハイトム１ and ハイトム1 both give 50. No trimming or partial match is done.
        if (str.equals("バスドラム２")) return 35;	
        else if (str.equals("バスドラム2")) return 35;	
        else if (str.equals("バスドラム１")) return 36;	
        else if (str.equals("バスドラム1")) return 36;	
        else if (str.equals("サイドスティック")) return 37;	 
        else if (str.equals("スネアドラム１")) return 38;	 
        else if (str.equals("スネアドラム1")) return 38;	 
        else if (str.equals("手拍子")) return 39;				 
        else if (str.equals("スネアドラム２")) return 40;	 
        else if (str.equals("スネアドラム2")) return 40;	 
        else if (str.equals("ロートム２")) return 41;		 
        else if (str.equals("ロートム2")) return 41;		 
        else if (str.equals("クローズハイハット")) return 42;
        else if (str.equals("ロートム１")) return 43;    
        else if (str.equals("ロートム1")) return 43;    
        else if (str.equals("ペダルハイハット")) return 44;	 
        else if (str.equals("ミドルトム２")) return 45;	 
        else if (str.equals("ミドルトム2")) return 45;	 
        else if (str.equals("オープンハイハット")) return 46;	 
        else if (str.equals("ミドルトム１")) return 47;	 
        else if (str.equals("ミドルトム1")) return 47;	 
        else if (str.equals("ハイトム２")) return 48;        
        else if (str.equals("ハイトム2")) return 48;         
        else if (str.equals("クラッシュシンバル１")) return 49;
        else if (str.equals("クラッシュシンバル1")) return 49;
        else if (str.equals("ハイトム１")) return 50;               
        else if (str.equals("ハイトム1")) return 50;               
        else if (str.equals("ライドシンバル１")) return 51;      
        else if (str.equals("ライドシンバル1")) return 51;       
        else if (str.equals("チャイニーズシンバル")) return 52;
        else if (str.equals("ライドベル")) return 53;        
        else if (str.equals("タンバリン")) return 54;        
        else if (str.equals("スプラッシュシンバル")) return 55;
        else if (str.equals("カウベル")) return 56;          
        else if (str.equals("クラッシュシンバル２")) return 57; 
        else if (str.equals("クラッシュシンバル2")) return 57; 
        else if (str.equals("ヴィブラスラップ")) return 58;   
        else if (str.equals("ライドシンバル２")) return 59;  
        else if (str.equals("ライドシンバル2")) return 59;  
        else if (str.equals("ハイボンゴ")) return 60;        
        else if (str.equals("ローボンゴ")) return 61;        
        else if (str.equals("ミュートハイコンガ")) return 62;
        else if (str.equals("オープンハイコンガ")) return 63;
        else if (str.equals("ローコンガ")) return 64;        
        else if (str.equals("ハイタンバール")) return 65;    
        else if (str.equals("ロータンバール")) return 66;    
        else if (str.equals("ハイアゴゴ")) return 67;        
        else if (str.equals("ローアゴゴ")) return 68;        
        else if (str.equals("カバサ")) return 69;            
        else if (str.equals("マラカス")) return 70;          
        else if (str.equals("ショートホイッスル")) return 71;
        else if (str.equals("ロングホイッスル")) return 72;  
        else if (str.equals("ショートギロ")) return 73;      
        else if (str.equals("ロングギロ")) return 74;        
        else if (str.equals("クラヴェス")) return 75;        
        else if (str.equals("ハイウッドブロック")) return 76;
        else if (str.equals("ローウッドブロック")) return 77;
        else if (str.equals("ミュートクイーカ")) return 78;  
        else if (str.equals("オープンクイーカ")) return 79;  
        else if (str.equals("ミュートトライアングル")) return 80;
        else if (str.equals("オープントライアングル")) return 81;
        // -1 signals an unknown name and lies outside the range setInstrument accepts.
        return -1;					
    }

    /**
     * May return null for a non-drum object that has not been played yet.
     */
    public OxDrumInstrument getDrumInstrumentObj() {
        // Non-drum objects start without an instrument, so the first use builds one from the root
        // property named by the RythmObjName resource, with clapping as its default; later uses
        // reuse it.
        if (instrument == null) {
            // リズムツリーに使われている楽器オブジェクトを取得する
            instrument = (new OxDrumInstrument(OxRoot.getRoot().getProp(UI.getRsc("RythmObjName")),
                 							   "clapping")); // default
        }
        return instrument;
    }

    // 楽器の演奏処理
    public OxObject play(OxObject env, OxObject[] v) {
        getDrumInstrumentObj();
        // 音を鳴らす
        Synth.getSynth().play(this, new OxObject[]{this});
        return this;
    }

    /**
     * 文字列からドラム音譜に変換
     * @param str 文字列
     */
    void str2note(String str) {
        // groupFlag is true between an opening and a closing brace. groupCount counts notes added
        // to group since that brace and is reset to 0 when a note is created outside a group, so a
        // length number directly after a closing brace can still rescale that group.
        boolean groupFlag = false;
        int groupCount = 0;
        boolean tie = false;  // true のとき、タイをつける
        // Target of the length modifiers ン, dot and numbers; while it is null, those modifiers do
        // nothing.
        Note lastNote = null;
        Vector<Note> group = null;
        boolean dflag, rflag;
        // Tokens are read left to right. q keeps the whole token so str2num sees multi-digit
        // lengths like 16 and 32, while ch, its first character, picks the switch case.
        matcher = pattern.matcher(str); // 入力文字列をセット
        while (matcher.find()) {
            int[] id = null;
            int len = 0;
            dflag = rflag = false;
            char ch = (matcher.group()).charAt(0);
            String q = matcher.group();
            // In drum mode each syllable maps to one of the drum_* keys as an eighth note, half of
            // Synth.getQuot(), which the comments treat as a quarter note. With a quot of 480, a
            // hit lasts 240 ticks.
            if (drum) {
            switch (ch) {
            case '\u30c9':	// ド
            case '\u3069':	// ど
            case 'D':
            case 'd':
            case 'Ｄ':
            case 'ｄ':
                drum = true;
                dflag = false;
                rflag = false;
                tie = false;
                len = Synth.getQuot()/2;	// 八分音符
                id = new int[] {drum_do};
                break;
            case '\u30bf':	// タ
            case '\u305f':	// た
            case 'T':
            case 't':
            case 'Ｔ':
            case 'ｔ':
                drum = true;
                dflag = false;
                rflag = false;
                tie = false;
                len = Synth.getQuot()/2;	// 八分音符
                id = new int[] {drum_ta};
                break;
            case '\u30c4':	// ツ
            case '\u3064':	// つ
            case 'S':
            case 's':
            case 'Ｓ':
            case 'ｓ':
                drum = true;
                dflag = false;
                rflag = false;
                tie = false;
                len = Synth.getQuot()/2;	// 八分音符
                id = new int[] {drum_tu};
                break;
            case '\u30af':	// ク
            case '\u304f':	// く
            case 'K':
            case 'k':
            case 'Ｋ':
            case 'ｋ':
                drum = true;
                dflag = false;
                rflag = false;
                tie = false;
                len = Synth.getQuot()/2;	// 八分音符
                id = new int[] {drum_ku};
                break;
            case '\u30c1':	// チ
            case '\u3061':	// ち
            case 'C':
            case 'c':
            case 'Ｃ':
            case 'ｃ':
                drum = true;
                dflag = false;
                rflag = false;
                tie = false;
                len = Synth.getQuot()/2;	// 八分音符
                id = new int[] {drum_ti};
                break;
            case '\u30d1':	// パ
            case '\u3071':	// ぱ
            case 'P':
            case 'p':
            case 'Ｐ':
            case 'ｐ':
                drum = true;
                dflag = false;
                rflag = false;
                tie = false;
                len = Synth.getQuot()/2;	// 八分音符
                id = new int[] {drum_pa};
                break;
            case '\u30f3':	// ン
            case '\u3093':	// ん
            case 'N':
            case 'n':
            case 'Ｎ':
            case 'ｎ':		// 前の Note に 八分音符を加算
                rflag = false;
                dflag = false;
                tie = false;
                // ン lengthens the previous note by an eighth instead of making a new one, so ド
                // followed by ン with quot 480 gives 480 ticks.
                if (lastNote != null)
                    lastNote.addLength(Synth.getQuot()/2);
                break;
            case '\uff0c': // ，
            case ',':
            case '\uff64': // ､
            case '\u3001': // 、
            case '\u30fb': // ・
                // An empty key array plus rflag marks an eighth rest. The rflag block below stores
                // it with a null key, so setTrackMelody emits no event for it but still advances
                // the tick.
                id = new int[0];
                rflag = true;
                dflag = false;
                tie = false;
                len = Synth.getQuot()/2;	// 八分音符
                break;
            case '\u0020': // 空白
            case '\u3000': // 全角空白
                break;
            case '&': // タイ
            case '\uff06': // ＆
                tie = true;
                break;
            case '\u3002': // 。
            case '\uff0e': // ．
            case '.':
                // A dot adds half the current length using integer division: 240 becomes 360, and
                // a second dot adds 180 more.
                dflag = false;
                if (lastNote != null) // 前の音符の半分を加算
                    lastNote.addLength(lastNote.getLength()/2); 
                break;
            case '\uff11': // １ 
            case '1':
            case '\uff13': // ３
            case '\uff12': // ２
            case '3':
            case '2':
            case '\uff14': // ４
            case '4':
            case '\uff18': // ８
            case '8':
                dflag = false;
                // l divides a whole note of four quots. With quot 480, 8 gives 240, 4 gives 480
                // and 16 gives 120. After & the length is added to the previous note; otherwise it
                // replaces that note's length.
                int l = str2num(q);
                if (groupCount < 2) {
                    // グループが正しく指定されていないとき
                    if (lastNote != null) 
                        if (tie) {
                            // タイをつける
                            lastNote.addLength(4*Synth.getQuot()/l);
                        } else {
                            // タイをつけない
                            lastNote.setLength(4*Synth.getQuot()/l);
                        }
                } else {
                    // グループ内のすべての音符の音の長さを変える
                    // 連符のとき、音の長さを変える
                    int glen = 4*Synth.getQuot()/l*(groupCount-1)/groupCount;
                    // Inside a group, or right after one of n notes, each note gets the given
                    // length times (n-1)/n, evaluated left to right in integer arithmetic. With
                    // quot 480, the number 8 and three notes, 240*2/3 gives 160 each.
                    for (Note k : group)
                        k.setLength(glen);
                }
                break;
            case '\uff5b': // ｛
            case '{':
                tie = false;
                // Opening a brace clears the previous group's list and count; the notes themselves
                // stay in melody.
                groupFlag = true;
                groupCount = 0;
                if (group == null)
                    group = new Vector<Note>();
                else
                    group.clear();
                break;
            case '\uff5d': // ｝
            case '}':
                tie = false;
                groupFlag = false;
                // 連符のとき、音の長さを変える
                if (groupCount >= 2) {
                    // Closing a group of n notes sets each to quot*(n-1)/n, so three notes with
                    // quot 480 get 320 ticks each and together span 960. A group of one note or
                    // none keeps its lengths.
                    int glen = Synth.getQuot()*(groupCount-1)/groupCount;
                    for (Note k : group)
                        k.setLength(glen);
                } 
                break;
            default:
                dflag = false;
                tie = false;
                break;
            } // switch
            } // if
            // Outside drum mode every syllable, including ト/と, makes the same untuned hit with an
            // empty key array, which is later sounded with the program number. Only ・ and spaces
            // are rests here, a quarter long, while commas fall to default and are ignored.
            if (!drum) {
            switch (ch) {
            case '\u30c9':	// ド
            case '\u3069':	// ど
                dflag = true;	// ト の音
                rflag = false;
                tie = false;
                len = Synth.getQuot()/2;	// 八分音符
                break;
            case '\u30c8':	// ト
            case '\u3068':	// と
            case '\u30bf':	// タ
            case '\u305f':	// た
            case '\u30c1':	// チ
            case '\u3061':	// ち
            case '\u30c4':	// ツ
            case '\u3064':	// つ
            case '\u30af':	// ク
            case '\u304f':	// く
            case '\u30d1':	// パ
            case '\u3071':	// ぱ
                dflag = true;	// ト の音
                rflag = false;
                tie = false;
                len = Synth.getQuot()/2;	// 八分音符
                break;
            case '\u30f3':	// ン
            case '\u3093':	// ん
                // 前の Note に 八分音符を加算
                dflag = false;
                rflag = false;
                tie = false;
                if (lastNote != null)
                    lastNote.addLength(Synth.getQuot()/2);
                break;
            case '\u30fb': // ・
            case '\u0020': // 空白
            case '\u3000': // 全角空白
                dflag = false;
                rflag = true;
                tie = false;
                len = Synth.getQuot();	// 四分音符
                break;
            case '&': // タイ
            case '\uff06': // ＆
                tie = true;
                break;
            case '\u3002': // 。
            case '\uff0e': // ．
            case '.':
                dflag = false;
                if (lastNote != null) // 前の音符の半分を加算
                    lastNote.addLength(lastNote.getLength()/2); 
                break;
            case '\uff11': // １ 
            case '1':
            case '\uff13': // ３
            case '\uff12': // ２
            case '3':
            case '2':
            case '\uff14': // ４
            case '4':
            case '\uff18': // ８
            case '8':
                dflag = false;
                int l = str2num(q);
                if (groupCount < 2) {
                    // グループが正しく指定されていないとき
                    if (lastNote != null) 
                        if (tie) {
                            // タイをつける
                            lastNote.addLength(4*Synth.getQuot()/l);
                        } else {
                            // タイをつけない
                            lastNote.setLength(4*Synth.getQuot()/l);
                        }
                } else {
                    // グループ内のすべての音符の音の長さを変える
                    // 連符のとき、音の長さを変える
                    int glen = 4*Synth.getQuot()/l*(groupCount-1)/groupCount;
                    for (Note k : group)
                        k.setLength(glen);
                }
                break;
            case '\uff5b': // ｛
            case '{':
                tie = false;
                groupFlag = true;
                groupCount = 0;
                if (group == null)
                    group = new Vector<Note>();
                else
                    group.clear();
                break;
            case '\uff5d': // ｝
            case '}':
                tie = false;
                groupFlag = false;
                // 連符のとき、音の長さを変える
                if (groupCount >= 2) {
                    int glen = Synth.getQuot()*(groupCount-1)/groupCount;
                    for (Note k : group)
                        k.setLength(glen);
                } 
                break;
            default:
                dflag = false;
                tie = false;
                break;
            } // switch
            } // if
            if (drum && id != null && !rflag) {
                lastNote = new Note(id, len, velocity);
                melody.add(lastNote);
                if (groupFlag) { // グループ指定のとき
                    group.add(lastNote);
                    ++groupCount;
                } else if (groupCount > 0) {
                    // グループ指定の予約数をリセット
                    groupCount = 0;
                }
            }
            // dflag hits get a non-null empty key, which setTrackMelody treats as a sounding note.
            // Grouping bookkeeping is the same for hits and rests.
            if (dflag) {
                lastNote = new Note(new int[0], len, velocity);
                melody.add(lastNote);
                if (groupFlag) { // グループ指定のとき
                    group.add(lastNote);
                    ++groupCount;
                } else if (groupCount > 0) {
                    // グループ指定の予約数をリセット
                    groupCount = 0;
                }
            }
            if (rflag) {
                // A null key marks a rest: setTrackMelody advances the tick past it without
                // emitting events.
                lastNote = new Note(null, len, velocity);
                melody.add(lastNote);
                if (groupFlag) { // グループ指定のとき
                    group.add(lastNote);
                    ++groupCount;
                } else if (groupCount > 0) {
                    // グループ指定の予約数をリセット
                    groupCount = 0;
                }
            }
        } // while
    }

    /**
    * MIDI演奏データのトラックに楽器のステータスやメロディを書き込む
    */
    public void setTrackPlayMelody(OxMelodyCommon common, Track track) {
        // Uses the instrument of the object passed in, not this one's. setProgram writes the
        // instrument's setup into the track before the notes.
        OxDrumInstrument instrument =
            ((OxDrumMelody)common).getDrumInstrumentObj();
        // トラックにプログラムチェンジを格納等
        instrument.setProgram(track);
        if (common != null)
            ((OxDrumMelody)common).setTrackMelody(track, instrument.getChannel(),
                                                  instrument.getProgram());
    }

    // MIDI track にイベントを登録
    public void setTrackMelody(Track track, int ch, int prog) {
        // Notes are laid end to end: tick accumulates each note's length, rests included.
        long tick = 0;          // 現在のtick
        try {
            for (int i = 0; i < melody.size(); ++i) {
                Note m = melody.get(i); // 1件取り出す
                int[] key = m.getNote();
                int length = m.getLength();
                int vel = m.getVelocity(); // velocity
                // A null key is a rest; any non-null key, even an empty one, gets a NOTE_ON at the
                // current tick.
                if (key != null) {
                    ShortMessage noteOn = new ShortMessage();
                    // drum の場合は note を指定する
                    if (drum && key.length > 0) {
                        noteOn.setMessage(ShortMessage.NOTE_ON, ch, key[0 ], vel);
                    } else {
                        noteOn.setMessage(ShortMessage.NOTE_ON, ch, prog, vel);
                    }
                    track.add(new MidiEvent(noteOn, tick));
                    ShortMessage noteOff = new ShortMessage();
                    if (drum && key.length > 0) {
                        noteOff.setMessage(ShortMessage.NOTE_OFF, ch,
                                       key[0], vel);
                    } else {
                        noteOff.setMessage(ShortMessage.NOTE_OFF, ch,
                                       prog, vel);
                    }
                        // NOTE_OFF is placed one tick before the next note starts, so even a
                        // sixteenth sounds: with quot 480, a 240-tick eighth sounds for 239 ticks.
                        track.add(new MidiEvent(noteOff, tick+length-1));
                }
                tick += length;
            } // for
        } catch(Exception e) {
            // Invalid MIDI data from setMessage, such as a value over 127, ends the loop here, so
            // notes after the failing one are not written; events added earlier stay in the track.
            e.printStackTrace();
        }
    }
}
