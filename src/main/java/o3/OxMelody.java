/*
 * Builds a plain melody from a note string: each letter becomes a one-pitch Note, and later tokens
 * in the string modify the most recent Note or set state for the Notes that follow. str2note reads
 * the same marks as the code melody's, without the chord marks. make, copy and add create or
 * extend melodies this way. A melody without an instrument of its own plays on one piano shared by
 * all plain melodies, so they do not each take a MIDI channel; init forgets that piano.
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
public class OxMelody extends OxMelodyCommon {
	private static final long serialVersionUID = 5937410522648231862L;

	/**
	 * Made on first use by getInstrumentObj and dropped by init, so the next run takes a fresh
	 * channel for it.
	 */
	static OxMelodyInstrument piano = null;

	static {
		try {
			HashMap m = (HashMap) methstab.get("OxObject").clone();
			methstab.put("OxMelody", m);
			CmdAlias.set(OxMelody.class, "musicMelody", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	/**
	 * Two-digit lengths come before the single digits so that "16" and "32" match as one token.
	 */
	static String notePattern = "A|B|C|D|E|F|G|a|b|c|d|e|f|g|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｇ|ａ|ｂ|ｃ|ｄ|ｅ|ｆ|ｇ|↑|＾|\\^|↓|＿|_|＃|#|♭|・|,|､|、|，| |　|．|。|\\.|-|〜|～|ー|−|－|~|&|＆|16|32|1|2|4|8|１６|３２|１|２|４|８|\\{|\\}|｛|｝";

	public OxMelody() {
		this(OxRoot.getRoot());
	}

	public OxMelody(OxObject parent) {
		super();
		this.parent = parent;
		cname = "OxMelody";
		setSelfProp();
		pattern = Pattern.compile(notePattern);
	}

	/**
	 * Called by Synth.init at the start of each run.
	 */
	static void init() {
		piano = null;
	}

	OxMelody newInstance() {
		return new OxMelody();
	}

	public String getTypeName() {
		return UI.getMsg("MelodyObjName");
	}

	public String getValueStr() {
		return "";
	}

	public String toString() {
		return getTypeName();
	}

	/**
	 * The instrument given by setInstrument, else the shared piano, hung on the root's melody
	 * entry.
	 */
	public OxMelodyInstrument getInstrumentObj() {
		if (instrument != null)
			return instrument;
		if (piano == null) {
			piano = new OxMelodyInstrument(OxRoot.getRoot().getProp(UI.getRsc("MelodyObjName")), "piano");
			piano.setChannel();
		}
		return piano;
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
		OxMelody m = new OxMelody(parent);
		copyStatus(m);
		if (ob.length == 1)
			m.str2note(ob[0].toString());
		return m;
	}

	/**
	 * Deep-copies each Note so later edits on either melody do not affect the other; the
	 * instrument stays shared.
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
	 * Strings are parsed and appended; other melodies contribute the Notes their getMelody
	 * returns. Arguments of any other type are ignored.
	 */
	public OxObject add(OxObject caller, OxObject[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof OxString)
				str2note(args[i].toString());
			else if (args[i] instanceof OxMelody)
				melody.addAll(((OxMelody) args[i]).getMelody());
		}
		return this;
	}

	public OxObject setInstrument(OxObject owner, OxObject[] ob) {
		if (ob.length == 1 && ob[0] instanceof OxMelodyInstrument) {
			instrument = (OxMelodyInstrument) ob[0];
			setVelocity(instrument.getVelocity());
		}
		return this;
	}

	public OxObject play(OxObject owner, OxObject[] ob) {
		Synth.getSynth().play(this, new OxObject[] { this });
		return this;
	}

	/**
	 * A letter creates a new one-pitch Note with the default length Synth.getQuot. Sharp, flat,
	 * dot, dash and digits change only the last Note created. The octave offset is cumulative.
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
				notes = new int[] { 60 };
				tie = false;
				break;
			case 'D':
			case 'd':
			case 'Ｄ':
			case 'ｄ':
				notes = new int[] { 62 };
				tie = false;
				break;
			case 'E':
			case 'e':
			case 'Ｅ':
			case 'ｅ':
				notes = new int[] { 64 };
				tie = false;
				break;
			case 'F':
			case 'f':
			case 'Ｆ':
			case 'ｆ':
				notes = new int[] { 65 };
				tie = false;
				break;
			case 'G':
			case 'g':
			case 'Ｇ':
			case 'ｇ':
				notes = new int[] { 67 };
				tie = false;
				break;
			case 'A':
			case 'a':
			case 'Ａ':
			case 'ａ':
				notes = new int[] { 69 };
				tie = false;
				break;
			case 'B':
			case 'b':
			case 'Ｂ':
			case 'ｂ':
				notes = new int[] { 71 };
				tie = false;
				break;
			case '#':
			case '＃':
				if (note != null)
					note.upnote(1);
				tie = false;
				break;
			case '♭':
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
				if (note != null)
					note.addLength(note.getLength() / 2);
				break;
			case ',':
			case '､':
			case '、':
			case '，':
			case '・':
				// a rest: an empty pitch array of default length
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
				tie = false;
				if (note != null)
					note.addLength(Synth.getQuot());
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
				int len = str2num(g);
				// Inside or just after a brace group, the length is split across its notes.
				if (notesNum >= 2) {
					len = 4 * Synth.getQuot() / len * (notesNum - 1) / notesNum;
					for (Note n : cl) {
						n.setLength(len);
					}
				}
				else if (note != null) {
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
				tie = false;
				chord = false;
				if (notesNum >= 2) {
					int len = Synth.getQuot() * (notesNum - 1) / notesNum;
					for (Note n : cl) {
						n.setLength(len);
					}
				}
				break;
			case ' ':
			case '　':
				break;
			default:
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
				else if (notesNum > 0)
					notesNum = 0;
			}
		}
	}

	public void setTrackPlayMelody(OxMelodyCommon melody, Track track) {
		OxMelodyInstrument oi = melody.getInstrumentObj();
		oi.setProgram(track);
		melody.setTrackMelody(track, oi.getChannel(), oi.getProgram());
	}
}
