/*
 * Builds a melody from a chord-code string: each chord letter becomes a three-note Note, and later
 * tokens in the string modify the most recent Note or set state for the Notes that follow.
 * str2note walks the string token by token and appends Notes to the inherited melody vector,
 * keeping its transpose offset, tie flag and brace-group list as local state for that one call.
 * make, copy and put create or extend melodies this way, and setInstrument and setVelocity push
 * the instrument's velocity into every stored Note before play hands the object to Synth.
 */
package o3;

import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.sound.midi.Track;

/**
 * メロディーオブジェクト
 *
 */
public class OxCodeMelody extends OxMelodyCommon {
	private static final long serialVersionUID = -2751786489096870336L;

	static {
		try {
			// Gives this type its own copy of the base method table, so entries added for
			// "OxCodeMelody" or "musicCode" do not leak into OxObject.
			HashMap m = (HashMap) methstab.get("OxObject").clone();
			methstab.put("OxCodeMelody", m);
			CmdAlias.set(OxCodeMelody.class, "musicCode", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	/**
	 * Two-digit lengths come before the single digits so that "16" and "32" match as one token
	 * instead of "1" followed by "6".
	 */
	static String notePattern = "A|B|C|D|E|F|G|M|7|a|b|c|d|e|f|g|m|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｇ|Ｍ|７|ａ|ｂ|ｃ|ｄ|ｅ|ｆ|ｇ|ｍ|↑|＾|\\^|↓|＿|_|＃|#|＃|#|♯|♭|%|％|・|,|､|、|，| |　|．|。|\\.|-|〜|～|ー|−|－|~|&|＆|16|32|1|2|4|8|１６|３２|１|２|４|８|\\{|\\}|｛|｝";

	public OxCodeMelody() {
		this(OxRoot.getRoot());
	}

	public OxCodeMelody(OxObject parent) {
		super();
		this.parent = parent;
		cname = "OxCodeMelody";
		setSelfProp();
		pattern = Pattern.compile(notePattern);
		if (instrument == null)
			instrument = new OxMelodyInstrument(OxRoot.getRoot().getProp(UI.getRsc("CodeObjName")), "piano");
	}

	OxCodeMelody newInstance() {
		return new OxCodeMelody();
	}

	public String getTypeName() {
		return UI.getMsg("CodeObjName");
	}

	public String getValueStr() {
		return "";
	}

	public String toString() {
		return getTypeName();
	}

	/**
	 * make parents the new melody on this object, while copy parents it on this object's own
	 * parent, so a copy sits beside the original.
	 */
	public OxObject make(OxObject owner, OxObject ob[]) {
		return make_sub(this, ob);
	}

	public OxObject copy(OxObject owner, OxObject ob[]) {
		return make_sub(parent, ob);
	}

	OxObject make_sub(OxObject parent, OxObject ob[]) {
		OxCodeMelody cm = new OxCodeMelody(parent);
		copyStatus(cm);
		
		if (ob.length == 1)
			cm.str2note(ob[0].toString());
		return cm;
	}

	/**
	 * Deep-copies each Note so later length or pitch edits on either melody do not affect the
	 * other, but the instrument object stays shared.
	 */
	OxMelodyCommon copyStatus(OxMelodyCommon om) {
		Vector<Note> newMelody = new Vector<Note>();
		for (int i = 0; i < melody.size(); i++) {
			newMelody.add(melody.get(i).copy());
		}
		om.setMelody(newMelody);
		om.instrument = instrument;
		return om;
	}

	/**
	 * Strings are parsed and appended. Other code melodies contribute the Notes their getMelody
	 * returns. Arguments of any other type are ignored.
	 */
	public OxObject put(OxObject owner, OxObject[] ob) {
		for (int i = 0; i < ob.length; i++) {
			if (ob[i] instanceof OxString)
				str2note(ob[i].toString());
			else if (ob[i] instanceof OxCodeMelody) {
				melody.addAll(((OxCodeMelody) ob[i]).getMelody());
			}
		}
		if (instrument == null)
			instrument = new OxMelodyInstrument(OxRoot.getRoot().getProp(UI.getRsc("MelodyObjName")), "piano");
		return this;
	}

	public OxObject setInstrument(OxObject owner, OxObject[] ob) {
		if (ob.length == 1 && ob[0] instanceof OxMelodyInstrument) {
            instrument = (OxMelodyInstrument) ob[0];
            // Brings existing Notes into line with the new instrument's velocity, not just future
            // ones.
            setVelocity(instrument.getVelocity());
        }
		return this;
	}

	public OxObject play(OxObject owner, OxObject[] ob) {
		Synth.getSynth().play(this, new OxObject[] { this });
		return this;
	}

	/**
	 * A letter creates a new Note with the default length Synth.getQuot. Modifiers such as M, 7,
	 * sharp, flat, dot, dash and digits change only the last Note created, and do nothing before
	 * any letter. The offset is cumulative, so "^^C" raises every following chord by 24 semitones,
	 * not just the next one.
	 */
	void str2note(String s) {
		Note note = null;
		int offset = 0;
		boolean tie = false;
		boolean chord = false;
		Vector<Note> cl = null;
		int notesNum = 0;
		matcher = pattern.matcher(s);
		while (matcher.find()) {
			int notes[] = null;
			char c = matcher.group().charAt(0);
			String g = matcher.group();
			switch (c) {
			case 'C':
			case 'c':
			case 'Ｃ':
			case 'ｃ':
				// Each letter gives a root plus the notes four and seven semitones above it, and
				// all seven letters follow that spacing.
				notes = new int[] { 60, 64, 67 };
				tie = false;
				break;
			case 'D':
			case 'd':
			case 'Ｄ':
			case 'ｄ':
				notes = new int[] { 62, 66, 69 };
				tie = false;
				break;
			case 'E':
			case 'e':
			case 'Ｅ':
			case 'ｅ':
				notes = new int[] { 64, 68, 71 };
				tie = false;
				break;
			case 'F':
			case 'f':
			case 'Ｆ':
			case 'ｆ':
				notes = new int[] { 65, 69, 72 };
				tie = false;
				break;
			case 'G':
			case 'g':
			case 'Ｇ':
			case 'ｇ':
				notes = new int[] { 67, 71, 74 };
				tie = false;
				break;
			case 'A':
			case 'a':
			case 'Ａ':
			case 'ａ':
				notes = new int[] { 69, 73, 76 };
				tie = false;
				break;
			case 'B':
			case 'b':
			case 'Ｂ':
			case 'ｂ':
				notes = new int[] { 71, 75, 78 };
				tie = false;
				break;
			case 'M':
			case 'm':
			case 'Ｍ':
			case 'ｍ':
				if (note != null)
					note.minorNote();
				tie = false;
				break;
			case '7':
			case '７':
				if (note != null)
					note.sevenNote();
				tie = false;
				break;
			case '#':
			case '＃':
			case '♯':
				if (note != null)
					note.upnote(1);
				tie = false;
				break;
			case '%':
			case '♭':
			case '％':
				if (note != null)
					note.upnote(-1);
				tie = false;
				break;
			case '_':
			case '＿':
			case '↓':
				offset -= 12;
				tie = false;
				break;
			case '^':
			case '＾':
			case '↑':
				offset += 12;
				tie = false;
				break;
			case '.':
			case '。':
			case '．':
				notes = null;
				if (note != null)
					note.addLength(note.getLength() / 2);
				break;
			case ',':
			case '､':
			case '、':
			case '，':
			case '・':
				// An empty pitch array still produces a Note of default length, so a comma takes
				// up a time slot with no pitches.
				notes = new int[0];
				tie = false;
				break;
			case '-':
			case '〜':
			case 'ー':
			case '−':
			case '－':
			case '~':
			case '～':
				notes = null;
				tie = false;
				if (note != null) {
					note.addLength(Synth.getQuot());
				}
				break;
			case '1':
			case '１':
			case '2':
			case '２':
			case '3':
			case '３':
			case '4':
			case '４':
			case '8':
			case '８': {
				notes = null;
				int len = str2num(g);
				// a length after a chord of two or more notes applies to the whole chord
				if (notesNum >= 2) {
					// Inside or just after a brace group, the length is split across its notes.
					// With getQuot 480, "8" after three notes gives 4*480/8*2/3 = 160 for each.
					len = 4 * Synth.getQuot() / len * (notesNum  -1) / notesNum;
					for (Note n: cl) {
						n.setLength(len);
					}
				}
				else if (note != null) {
					// After '&' the length is added instead of replacing it, so "C4&8" with
					// getQuot 480 gives 480 + 240 = 720.
					if (tie)
						note.addLength(4 * Synth.getQuot() / len);
					else
						note.setLength(4 * Synth.getQuot() / len);
				}
				break;
			}
			case '&':
			case '＆':
				tie = true;
				break;
			case '{':
			case '｛':
				notes = null;
				tie = false;
				chord = true;
				notesNum = 0;
				if (cl == null)
					cl = new Vector<Note>();
				else
					cl.clear();
				break;
			case '}':
			case '｝':
				notes = null;
				tie = false;
				chord = false;
				// Closing a group of n notes sets each to getQuot*(n-1)/n. A one-note group keeps
				// its default length.
				if (notesNum >= 2) {
					int len = Synth.getQuot() * (notesNum  -1) / notesNum;
					for (Note n: cl) {
						n.setLength(len);
					}
				}
				break;
			case ' ':
			case '　':
				break;
			default:
				notes = null;
				tie = false;
				break;
			}
			if (notes != null) {
				note = new Note(notes, Synth.getQuot(), velocity);
				if (offset != 0) note.upnote(offset);
				melody.add(note);
				if (chord) {
					cl.add(note);
					notesNum++;
				}
				else {
					// A note outside braces ends any earlier group's claim on digit lengths, so
					// later digits go back to applying to the single last Note.
					if (notesNum > 0) notesNum = 0;
				}
			}
		}
 	}

	public void setTrackPlayMelody(OxMelodyCommon melody, Track track) {
		OxMelodyInstrument oi = melody.getInstrumentObj();
		oi.setProgram(track);

		if (melody != null)
            melody.setTrackMelody(track, oi.getChannel(), oi.getProgram());
	}
	
	public void setVelocity(int v) {
		velocity = v;
		for (int i = 0; i < melody.size(); i++) {
			melody.get(i).setVelocity(velocity);
		}
	}

}
