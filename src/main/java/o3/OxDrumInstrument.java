/*
 * Models a drum instrument object for a scripting runtime that plays through Java MIDI. make and
 * copy create instances: they turn a drum name or number into a percussion key with str2prog and
 * register the new instrument with the shared Synth. setMelody and setVelocity attach a drum
 * melody and keep its velocity the same as the instrument's. setTrackPlayMelody later writes the
 * program and melody events into a MIDI Track. Every instance plays on channel 9.
 */
package o3;

import java.util.HashMap;

import javax.sound.midi.Track;

public class OxDrumInstrument extends OxInstrumentCommon {
    private static final long serialVersionUID = -6134353593243650163L;
    /**
     * Null until setMelody receives a drum melody or a string, so setVelocity and
     * setTrackPlayMelody both check it before use.
     */
    OxDrumMelody melody;

    static {
        try {
            // Builds this type's method table as a shallow clone of OxObject's table; a failure is
            // only reported, and then no entry is registered.
            HashMap table = (HashMap) (methstab.get("OxObject")).clone();
            methstab.put("OxDrumInstrument", table);
            CmdAlias.set(OxDrumInstrument.class, "musicDrumInstrument", table);
        } catch (Exception e) {
            UI.printErr(e.toString());
        }
    }

    public OxDrumInstrument() {
        // Uses the root object as parent and program 0.
        this(OxRoot.getRoot(), 0);
    }

    public OxDrumInstrument(OxObject p, String s) {
        this(p, str2prog(s));
    }

    public OxDrumInstrument(OxObject p, int n) {
        parent = p;
        cname = "OxDrumInstrument";
        setSelfProp();
        prog = n;
        // Zero-based channel 9 is the General MIDI percussion channel, so every drum instrument
        // uses it whatever n is.
        chan = 9;
    }

    public String getTypeName() {
        return UI.getMsg("DrumObjName");
    }

    public String getValueStr() {
        return "";
    }

    public String toString() {
        return getTypeName();
    }

    /**
     * The new instrument's parent is this object, whereas copy gives it this object's parent. Any
     * argument list other than a single string or a single number, including an empty one, yields
     * key 40.
     */
    public OxObject make(OxObject object, OxObject[] objects) {
        OxDrumInstrument drumInst;
        if (objects.length == 1 && objects[0] instanceof OxString) {
            drumInst = new OxDrumInstrument(this, objects[0].toString());
        } else if (objects.length == 1 && objects[0] instanceof OxNumber) {
            drumInst = new OxDrumInstrument(this, ((OxNumber) objects[0]).intValue());
        } else {
            drumInst = new OxDrumInstrument(this, 40); // en:snare  ja:スネア
        }
        Synth.getSynth().addDrumInst(drumInst);
        return drumInst;
    }

    public OxObject copy(OxObject object, OxObject[] objects) {
        OxDrumInstrument drumInst;
        if (objects.length == 1 && objects[0] instanceof OxString) {
            drumInst = new OxDrumInstrument(parent, objects[0].toString());
        } else if (objects.length == 1 && objects[0] instanceof OxNumber) {
            drumInst = new OxDrumInstrument(parent, ((OxNumber) objects[0]).intValue());
        } else {
            drumInst = new OxDrumInstrument(parent, 40); // en:snare  ja:スネア
        }
        Synth.getSynth().addDrumInst(drumInst);
        return drumInst;
    }

    public OxObject setMelody(OxObject object, OxObject[] objects) {
        // Other argument types or counts leave the current melody unchanged. In both accepted
        // cases the melody takes this instrument's current velocity.
        if (objects.length == 1) {
            if (objects[0] instanceof OxDrumMelody) {
                melody = (OxDrumMelody) objects[0];
                melody.setVelocity(velocity);
            } else if (objects[0] instanceof OxString) {
                melody = new OxDrumMelody();
                // A string is not stored directly; it is passed to the put method of a fresh
                // OxDrumMelody, with this instrument as the receiver.
                melody.put(this, new OxObject[]{objects[0]});
                melody.setVelocity(velocity);
            }
        }
        return this;
    }

    public OxObject clearAll(OxObject object, OxObject[] objects) {
        Synth.getSynth().delAllDrumInst();
        return this;
    }

    public OxObject setVelocity(OxObject object, OxObject[] objects) {
        if (objects.length >= 1 && isToNumber(objects[0])) {
            int n = toInt(objects[0]);
            // 0 to 127 is the MIDI velocity range. A value outside it, for example 200, is ignored
            // without error and the old velocity stays.
            if (n >= 0 && n <= 127) {
                velocity = n;
                if (melody != null) melody.setVelocity(velocity);
            }
        }
        return this;
    }

    /**
     * Reads the melody from dinst rather than from this object, so dinst must be an
     * OxDrumInstrument or the cast throws. The program change is written first, then the melody
     * events on dinst's channel and program.
     */
    void setTrackPlayMelody(OxInstrumentCommon dinst, Track track) {
        OxDrumMelody melody = ((OxDrumInstrument) dinst).getDrumMelodyObj();
        dinst.setProgram(track);
        if (melody != null) {
            melody.setTrackMelody(track, dinst.getChannel(), dinst.getProgram());
        }
    }

    /**
     * Matches katakana, hiragana and English names exactly and case-sensitively, so "snare" gives
     * 40 but "Snare" does not match. Any other string is parsed as an integer: "38" gives 38,
     * while an unknown name throws NumberFormatException.
     */
    static int str2prog(String s) {
        if (s.equals("バス")) return 35;
        if (s.equals("ばす")) return 35;
        if (s.equals("bass")) return 35;
        if (s.equals("拍手")) return 39;
        if (s.equals("はくしゅ")) return 39;
        if (s.equals("clapping")) return 39;
        if (s.equals("スネア")) return 40;
        if (s.equals("すねあ")) return 40;
        if (s.equals("snare")) return 40;
        if (s.equals("ハイハット")) return 46;
        if (s.equals("はいはっと")) return 46;
        if (s.equals("hi-hat")) return 46;
        if (s.equals("チャイニーズ")) return 52;
        if (s.equals("ちゃいにーず")) return 52;
        if (s.equals("chinese")) return 52;
        if (s.equals("ライド")) return 53;
        if (s.equals("らいど")) return 53;
        if (s.equals("ride")) return 53;
        if (s.equals("タム")) return 50;
        if (s.equals("たむ")) return 50;
        if (s.equals("tom")) return 50;
        if (s.equals("タンバリン")) return 54;
        if (s.equals("たんばりん")) return 54;
        if (s.equals("tambourine")) return 54;
        if (s.equals("ボンゴ")) return 60;
        if (s.equals("ぼんご")) return 60;
        if (s.equals("bongo")) return 60;
        if (s.equals("コンガ")) return 63;
        if (s.equals("こんが")) return 63;
        if (s.equals("conga")) return 63;
        if (s.equals("ホイッスル")) return 72;
        if (s.equals("ほいっする")) return 72;
        if (s.equals("whistle")) return 72;
        if (s.equals("トライアングル")) return 81;
        if (s.equals("とらいあんぐる")) return 81;
        if (s.equals("triangle")) return 81;
        return Integer.valueOf(s);
    }

    //  ドラムメロディオブジェクトの取得
    public OxDrumMelody getDrumMelodyObj() {
        return melody;
    }
}
