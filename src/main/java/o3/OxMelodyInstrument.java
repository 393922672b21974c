/*
 * Defines a melodic instrument object for the scripting runtime. A static block registers its
 * method table and alias. make and copy build instances from a program number or a name, give each
 * a channel and register them with the Synth singleton. setMelody and setVelocity attach a melody
 * and a note velocity, and setVelocity keeps the two in step. Names are turned into 1-based
 * numbers by str2prog, and the constructors store them zero-based. Each new instance takes the
 * next value of a channel counter, so the order of creation decides channels. setTrackPlayMelody
 * writes the program and then the melody's events to a track.
 */
package o3;

import java.util.HashMap;

import javax.sound.midi.Track;

public class OxMelodyInstrument extends OxInstrumentCommon {
	/**
	 * Fixed serialization id, so stored instances stay readable while the class shape is
	 * compatible.
	 */
	private static final long serialVersionUID = -3364453874708283789L;

	/**
	 * Melody played by this instrument, or null until setMelody succeeds; setVelocity and
	 * setTrackPlayMelody both check for null.
	 */
	OxMelody melody;

	static {
		// Runs once at class load; any failure is printed rather than thrown, so the class still
		// loads, possibly without a method table.
		try {
			// methods for OxMelodyInstrument

			HashMap table = (HashMap)methstab.get("OxObject").clone();
			methstab.put("OxMelodyInstrument", table);

			// Makes the class reachable from scripts under the alias musicInstrument as well as
			// its own name, both resolving to the cloned table.
			CmdAlias.set(OxMelodyInstrument.class, "musicInstrument", table);

		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	/**
	 * No-argument form, hung from the root object with program 0, the first program in zero-based
	 * form.
	 */
	public OxMelodyInstrument() {
		this(OxRoot.getRoot(), 0);
	}

	/**
	 * Name form: the 1-based result of str2prog is lowered by one, so a name that maps to 1, such
	 * as piano, gives program 0. A name str2prog cannot match and cannot parse as an integer makes
	 * the constructor throw.
	 */
	public OxMelodyInstrument(OxObject p, String name) {
		this(p, str2prog(name) - 1);
	}

	/**
	 * Stores prog as given, already zero-based. cname is set before setSelfProp is called, and
	 * velocity and chan are left to their inherited values until setVelocity or setChannel runs.
	 */
	public OxMelodyInstrument(OxObject p, int prog) {
		parent = p;
		cname = "OxMelodyInstrument";
		setSelfProp();
		this.prog = prog;
	}

	/**
	 * Display name comes from the UI message catalog, so it follows the active language rather
	 * than the class name.
	 */
	public String getTypeName() {
		return UI.getMsg("InstrumentObjName");
	}

	/**
	 * Instruments have no printable value of their own, so the empty string is returned.
	 */
	public String getValueStr() {
		return "";
	}

	public String toString() {
		return getTypeName();
	}

	/**
	 * Current note velocity, 0 to 127 once set through setVelocity, which rejects anything outside
	 * that range.
	 */
	public int getVelocity() {
		return velocity;
	}

	/**
	 * Script-level constructor called on an existing instrument, which becomes the new one's
	 * parent. A string as the first argument is looked up by name even if more arguments follow. A
	 * single number is taken as 1-based, so 1 becomes program 0. Anything else gives program 1.
	 */
	public OxObject make(OxObject me, OxObject[] args) {
		OxMelodyInstrument ins;
		if(args.length >= 1 && args[0] instanceof OxString) {
			ins = new OxMelodyInstrument(this, args[0].toString());
		}else if(args.length == 1 && args[0] instanceof OxNumber){
			ins = new OxMelodyInstrument(this, ((OxNumber)args[0]).intValue()-1);
		} else {
			ins = new OxMelodyInstrument(this, 1);
		}
		// Channel is taken before registration, so the Synth sees the instrument with its channel
		// already set.
		ins.setChannel();
		// Every made instrument joins the synth's melody list, and that list is emptied only by
		// clearAll.
		Synth.getSynth().addMelodyInst(ins);
		return ins;
	}

	/**
	 * Same argument rules as make, but the new instrument gets this one's parent, so it sits
	 * beside this one rather than under it. A number is lowered by one as in make, and nothing
	 * from this instrument, such as its melody or velocity, is carried over.
	 */
	public OxObject copy(OxObject me, OxObject[] args) {
		OxMelodyInstrument ins;
		if(args.length >= 1 && args[0] instanceof OxString) {
			ins = new OxMelodyInstrument(parent, args[0].toString());
		}else if(args.length == 1 && args[0] instanceof OxNumber){
			ins = new OxMelodyInstrument(parent, ((OxNumber)args[0]).intValue()-1);
		} else {
			ins = new OxMelodyInstrument(parent, 1);
		}
		ins.setChannel();
		Synth.getSynth().addMelodyInst(ins);
		return ins;
	}

	/**
	 * Hands out the next channel from the counter. Starting from 0, the first eight instruments
	 * get channels 0 to 7 and the counter ends at 8. The ninth and every later one then all get
	 * channel 8.
	 */
	public void setChannel() {
		chan = last_chan;
		// the shared channel counter stops advancing at 8
		if (chan < 8) {
			last_chan++;
		}
	}

	/**
	 * Takes exactly one argument; any other count, or an argument that is neither a melody nor a
	 * string, leaves the instrument unchanged. It always returns this so script calls can be
	 * chained.
	 */
	public OxObject setMelody(OxObject me, OxObject[] args) {
		if(args.length == 1) {
			if(args[0] instanceof OxMelody) {
				// The given melody is kept by reference, not copied. Setting its velocity here
				// also changes it for anything else holding the same melody.
				melody = (OxMelody)args[0];
				melody.setVelocity(velocity);
			}else if(args[0] instanceof OxString) {
				// A string is parsed into a fresh melody through OxMelody.add, with this
				// instrument passed as the receiver argument.
				melody = new OxMelody();
				melody.add(this, new OxObject[]{args[0]});
				// The current velocity is pushed into the new melody, so a velocity set before the
				// melody still takes effect.
				melody.setVelocity(velocity);
			}
		}
		return this;
	}

	/**
	 * Removes every melody instrument registered with the Synth, not only this one; the arguments
	 * are ignored.
	 */
	public OxObject clearAll(OxObject me, OxObject[] args) {
		Synth.getSynth().delAllMelodyInst();
		return this;
	}

	/**
	 * Only the first argument is read, and it must convert to a number. Values outside 0 to 127
	 * are dropped without error, so 200 leaves the velocity unchanged while 127 is applied.
	 */
	public OxObject setVelocity(OxObject me, OxObject[] args) {
		if(args.length >= 1 && isToNumber(args[0])) {
			int vel = toInt(args[0]);
			if(vel >= 0 && vel <= 127) {
				velocity = vel;
				// Keeps an attached melody in step, so later notes use the new velocity without
				// calling setMelody again.
				if(melody != null) melody.setVelocity(velocity);
			}
		}
		return this;
	}

	/**
	 * Builds one instrument's part of a track. The melody and program are read from me, and the
	 * channel from this object's chan. The program is written before the notes so they sound with
	 * it. Without a melody only the program is written.
	 */
	void setTrackPlayMelody(OxInstrumentCommon me, Track track) {
		OxMelody melody = ((OxMelodyInstrument)me).getMelodyObj();
		me.setProgram(track);
		if(melody != null)
			melody.setTrackMelody(track, chan, me.getProgram());
	}

	/**
	 * Maps an instrument name to a 1-based program number from 1 to 128 by exact, case-sensitive
	 * comparison; the first match wins. Several names appear in two spellings that differ only in
	 * their last character and give the same number. Short names such as piano, organ, guitar,
	 * trumpet, clarinet, bell and bird follow the full list and map to single numbers, for example
	 * piano to 1. A string matching none is parsed with Integer.valueOf, so "5" gives 5 and any
	 * other text throws NumberFormatException. A null string throws at the first equals call.
	 */
	static int str2prog(String s) {
		if(s.equals("\u30b0\u30e9\u30f3\u30c9\u30d4\u30a2\u30ce")) {
			return 1;
		} else if(s.equals("\u30d6\u30e9\u30a4\u30c8\u30d4\u30a2\u30ce")) {
			return 2;
		} else if(s.equals("\u30a8\u30ec\u30af\u30c8\u30ea\u30c3\u30af\u30b0\u30e9\u30f3\u30c9\u30d4\u30a2\u30ce")) {
			return 3;
		} else if(s.equals("\u30db\u30f3\u30ad\u30fc\u30c8\u30f3\u30af\u30d4\u30a2\u30ce")) {
			return 4;
		} else if(s.equals("\u30a8\u30ec\u30af\u30c8\u30ea\u30c3\u30af\u30d4\u30a2\u30ce\uff11")) {
			return 5;
		} else if(s.equals("\u30a8\u30ec\u30af\u30c8\u30ea\u30c3\u30af\u30d4\u30a2\u30ce1")) {
			return 5;
		} else if(s.equals("\u30a8\u30ec\u30af\u30c8\u30ea\u30c3\u30af\u30d4\u30a2\u30ce\uff12")) {
			return 6;
		} else if(s.equals("\u30a8\u30ec\u30af\u30c8\u30ea\u30c3\u30af\u30d4\u30a2\u30ce2")) {
			return 6;
		} else if(s.equals("\u30cf\u30fc\u30d7\u30b7\u30b3\u30fc\u30c9")) {
			return 7;
		} else if(s.equals("\u30af\u30e9\u30d3\u30cd\u30c3\u30c8")) {
			return 8;
		} else if(s.equals("\u30c1\u30a7\u30ec\u30b9\u30bf")) {
			return 9;
		} else if(s.equals("\u30b0\u30ed\u30c3\u30b1\u30f3\u30b7\u30e5\u30d4\u30fc\u30eb")) {
			return 10;
		} else if(s.equals("\u30df\u30e5\u30fc\u30b8\u30c3\u30af\u30dc\u30c3\u30af\u30b9")) {
			return 11;
		} else if(s.equals("\u30d3\u30d6\u30e9\u30d5\u30a9\u30f3")) {
			return 12;
		} else if(s.equals("\u30de\u30ea\u30f3\u30d0")) {
			return 13;
		} else if(s.equals("\u30b7\u30ed\u30d5\u30a9\u30f3")) {
			return 14;
		} else if(s.equals("\u30c1\u30e5\u30fc\u30d6\u30e9\u30fc\u30d9\u30eb")) {
			return 15;
		} else if(s.equals("\u30c0\u30eb\u30b7\u30de\u30fc")) {
			return 16;
		} else if(s.equals("\u30c9\u30ed\u30fc\u30d0\u30fc\u30aa\u30eb\u30ac\u30f3")) {
			return 17;
		} else if(s.equals("\u30d1\u30fc\u30ab\u30c3\u30b7\u30d6\u30aa\u30eb\u30ac\u30f3")) {
			return 18;
		} else if(s.equals("\u30ed\u30c3\u30af\u30aa\u30eb\u30ac\u30f3")) {
			return 19;
		} else if(s.equals("\u30c1\u30e4\u30fc\u30c1\u30aa\u30eb\u30ac\u30f3")) {
			return 20;
		} else if(s.equals("\u30ea\u30fc\u30c9\u30aa\u30eb\u30ac\u30f3")) {
			return 21;
		} else if(s.equals("\u30a2\u30b3\u30fc\u30c7\u30a3\u30aa\u30f3")) {
			return 22;
		} else if(s.equals("\u30cf\u30fc\u30e2\u30cb\u30ab")) {
			return 23;
		} else if(s.equals("\u30bf\u30f3\u30b4\u30a2\u30b3\u30fc\u30c7\u30a3\u30aa\u30f3")) {
			return 24;
		} else if(s.equals("\u30ca\u30a4\u30ed\u30f3\u30ae\u30bf\u30fc")) {
			return 25;
		} else if(s.equals("\u30b9\u30c6\u30a3\u30fc\u30eb\u30ae\u30bf\u30fc")) {
			return 26;
		} else if(s.equals("\u30b8\u30e3\u30ba\u30ae\u30bf\u30fc")) {
			return 27;
		} else if(s.equals("\u30af\u30ea\u30fc\u30f3\u30ae\u30bf\u30fc")) {
			return 28;
		} else if(s.equals("\u30df\u30e5\u30fc\u30c8\u30ae\u30bf\u30fc")) {
			return 29;
		} else if(s.equals("\u30aa\u30fc\u30d0\u30fc\u30c9\u30e9\u30a4\u30d6\u30ae\u30bf\u30fc")) {
			return 30;
		} else if(s.equals("\u30c7\u30a3\u30b9\u30c8\u30fc\u30b7\u30e7\u30f3\u30ae\u30bf\u30fc")) {
			return 31;
		} else if(s.equals("\u30ae\u30bf\u30fc\u30cf\u30fc\u30e2\u30cb\u30af\u30b9")) {
			return 32;
		} else if(s.equals("\u30a2\u30b3\u30fc\u30b9\u30c6\u30a3\u30af\u30d9\u30fc\u30b9")) {
			return 33;
		} else if(s.equals("\u30d5\u30a3\u30f3\u30ac\u30fc\u30d9\u30fc\u30b9")) {
			return 34;
		} else if(s.equals("\u30d4\u30c3\u30af\u30d9\u30fc\u30b9")) {
			return 35;
		} else if(s.equals("\u30d5\u30ec\u30c3\u30c8\u30ec\u30b9\u30d9\u30fc\u30b9")) {
			return 36;
		} else if(s.equals("\u30b9\u30e9\u30c3\u30d7\u30d9\u30fc\u30b9\uff11")) {
			return 37;
		} else if(s.equals("\u30b9\u30e9\u30c3\u30d7\u30d9\u30fc\u30b91")) {
			return 37;
		} else if(s.equals("\u30b9\u30e9\u30c3\u30d7\u30d9\u30fc\u30b9\uff12")) {
			return 38;
		} else if(s.equals("\u30b9\u30e9\u30c3\u30d7\u30d9\u30fc\u30b92")) {
			return 38;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30d9\u30fc\u30b9\uff11")) {
			return 39;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30d9\u30fc\u30b91")) {
			return 39;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30d9\u30fc\u30b9\uff12")) {
			return 40;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30d9\u30fc\u30b92")) {
			return 40;
		} else if(s.equals("\u30d0\u30a4\u30aa\u30ea\u30f3")) {
			return 41;
		} else if(s.equals("\u30d3\u30aa\u30e9")) {
			return 42;
		} else if(s.equals("\u30c1\u30a7\u30ed")) {
			return 43;
		} else if(s.equals("\u30b3\u30f3\u30c8\u30e9\u30d0\u30b9")) {
			return 44;
		} else if(s.equals("\u30c8\u30ec\u30e2\u30ed\u30b9\u30c8\u30ea\u30f3\u30b0\u30b9")) {
			return 45;
		} else if(s.equals("\u30d4\u30c1\u30ab\u30fc\u30c8\u30b9\u30c8\u30ea\u30f3\u30b0\u30b9")) {
			return 46;
		} else if(s.equals("\u30aa\u30fc\u30b1\u30b9\u30c8\u30e9\u30cf\u30fc\u30d7")) {
			return 47;
		} else if(s.equals("\u30c6\u30a3\u30f3\u30d1\u30cb")) {
			return 48;
		} else if(s.equals("\u30b9\u30c8\u30ea\u30f3\u30b0\u30b9")) {
			return 49;
		} else if(s.equals("\u30b9\u30ed\u30fc\u30b9\u30c8\u30ea\u30f3\u30b0\u30b9")) {
			return 50;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30b9\u30c8\u30ea\u30f3\u30b0\u30b9\uff11")) {
			return 51;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30b9\u30c8\u30ea\u30f3\u30b0\u30b91")) {
			return 51;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30b9\u30c8\u30ea\u30f3\u30b0\u30b9\uff12")) {
			return 52;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30b9\u30c8\u30ea\u30f3\u30b0\u30b92")) {
			return 52;
		} else if(s.equals("\u30b3\u30fc\u30e9\u30b9")) {
			return 53;
		} else if(s.equals("\u30dc\u30a4\u30b9")) {
			return 54;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30dc\u30a4\u30b9")) {
			return 55;
		} else if(s.equals("\u30aa\u30fc\u30b1\u30b9\u30c8\u30e9\u30d2\u30c3\u30c8")) {
			return 56;
		} else if(s.equals("\u30c8\u30e9\u30f3\u30da\u30c3\u30c8")) {
			return 57;
		} else if(s.equals("\u30c8\u30ed\u30f3\u30dc\u30fc\u30f3")) {
			return 58;
		} else if(s.equals("\u30c1\u30e5\u30fc\u30d0")) {
			return 59;
		} else if(s.equals("\u30df\u30e5\u30fc\u30c8\u30c8\u30e9\u30f3\u30da\u30c3\u30c8")) {
			return 60;
		} else if(s.equals("\u30d5\u30ec\u30f3\u30c1\u30db\u30eb\u30f3")) {
			return 61;
		} else if(s.equals("\u30d6\u30e9\u30b9\u30bb\u30af\u30b7\u30e7\u30f3")) {
			return 62;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30d6\u30e9\u30b9\uff11")) {
			return 63;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30d6\u30e9\u30b91")) {
			return 63;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30d6\u30e9\u30b9\uff12")) {
			return 64;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30d6\u30e9\u30b92")) {
			return 64;
		} else if(s.equals("\u30bd\u30d7\u30e9\u30ce\u30b5\u30c3\u30af\u30b9")) {
			return 65;
		} else if(s.equals("\u30a2\u30eb\u30c8\u30b5\u30c3\u30af\u30b9")) {
			return 66;
		} else if(s.equals("\u30c6\u30ca\u30fc\u30b5\u30c3\u30af\u30b9")) {
			return 67;
		} else if(s.equals("\u30d0\u30ea\u30c8\u30f3\u30b5\u30c3\u30af\u30b9")) {
			return 68;
		} else if(s.equals("\u30aa\u30fc\u30dc\u30a8")) {
			return 69;
		} else if(s.equals("\u30a4\u30f3\u30b0\u30ea\u30c3\u30b7\u30e5\u30db\u30eb\u30f3")) {
			return 70;
		} else if(s.equals("\u30d0\u30b9\u30fc\u30f3")) {
			return 71;
		} else if(s.equals("\u30af\u30e9\u30ea\u30cd\u30c3\u30c8")) {
			return 72;
		} else if(s.equals("\u30d4\u30c3\u30b3\u30ed")) {
			return 73;
		} else if(s.equals("\u30d5\u30eb\u30fc\u30c8")) {
			return 74;
		} else if(s.equals("\u30ea\u30b3\u30fc\u30c0\u30fc")) {
			return 75;
		} else if(s.equals("\u30d1\u30f3\u30d5\u30eb\u30fc\u30c8")) {
			return 76;
		} else if(s.equals("\u30d6\u30ed\u30a6\u30dc\u30c8\u30eb")) {
			return 77;
		} else if(s.equals("\u5c3a\u516b")) {
			return 78;
		} else if(s.equals("\u30db\u30a4\u30c3\u30b9\u30eb")) {
			return 79;
		} else if(s.equals("\u30aa\u30ab\u30ea\u30ca")) {
			return 80;
		} else if(s.equals("\u30b9\u30af\u30a6\u30a7\u30a2\u30ea\u30fc\u30c9")) {
			return 81;
		} else if(s.equals("\u30bd\u30fc\u30c8\u30a5\u30fc\u30b9\u30ea\u30fc\u30c9")) {
			return 82;
		} else if(s.equals("\u30ab\u30ea\u30aa\u30da")) {
			return 83;
		} else if(s.equals("\u30c1\u30d5\u30ea\u30fc\u30c9")) {
			return 84;
		} else if(s.equals("\u30c1\u30e3\u30e9\u30f3\u30b4")) {
			return 85;
		} else if(s.equals("\u30dc\u30a4\u30b9\u30ea\u30fc\u30c9")) {
			return 86;
		} else if(s.equals("\u30d5\u30a3\u30d5\u30b9\u30ea\u30fc\u30c9")) {
			return 87;
		} else if(s.equals("\u30d9\u30fc\u30b9\u30a2\u30f3\u30c9\u30ea\u30fc\u30c9")) {
			return 88;
		} else if(s.equals("\u30cb\u30e5\u30fc\u30a8\u30a4\u30b8\u30d1\u30c3\u30c9")) {
			return 89;
		} else if(s.equals("\u30ef\u30fc\u30e0\u30d1\u30c3\u30c9")) {
			return 90;
		} else if(s.equals("\u30dd\u30ea\u30b7\u30f3\u30bb\u30d1\u30c3\u30c9")) {
			return 91;
		} else if(s.equals("\u30af\u30ef\u30a4\u30a2\u30d1\u30c3\u30c9")) {
			return 92;
		} else if(s.equals("\u30dc\u30a6\u30c9\u30d1\u30c3\u30c9")) {
			return 93;
		} else if(s.equals("\u30e1\u30bf\u30ea\u30c3\u30af\u30d1\u30c3\u30c9")) {
			return 94;
		} else if(s.equals("\u30cf\u30ed\u30d1\u30c3\u30c9")) {
			return 95;
		} else if(s.equals("\u30b9\u30a6\u30a3\u30fc\u30d7\u30d1\u30c3\u30c9")) {
			return 96;
		} else if(s.equals("\u30a2\u30a4\u30b9\u30ec\u30a4\u30f3")) {
			return 97;
		} else if(s.equals("\u30b5\u30a6\u30f3\u30c9\u30c8\u30e9\u30c3\u30af")) {
			return 98;
		} else if(s.equals("\u30af\u30ea\u30b9\u30bf\u30eb")) {
			return 99;
		} else if(s.equals("\u30a2\u30c8\u30e2\u30b9\u30d5\u30a3\u30a2")) {
			return 100;
		} else if(s.equals("\u30d6\u30e9\u30a4\u30c8\u30cd\u30b9")) {
			return 101;
		} else if(s.equals("\u30b4\u30d6\u30ea\u30f3")) {
			return 102;
		} else if(s.equals("\u30a8\u30b3\u30fc\u30c9\u30ed\u30c3\u30d7")) {
			return 103;
		} else if(s.equals("\u30a8\u30b9\u30a8\u30d5")) {
			return 104;
		} else if(s.equals("\u30b7\u30bf\u30fc\u30eb")) {
			return 105;
		} else if(s.equals("\u30d0\u30f3\u30b8\u30e7\u30fc")) {
			return 106;
		} else if(s.equals("\u4e09\u5473\u7dda")) {
			return 107;
		} else if(s.equals("\u7434")) {
			return 108;
		} else if(s.equals("\u30ab\u30ea\u30f3\u30d0")) {
			return 109;
		} else if(s.equals("\u30d0\u30b0\u30d1\u30a4\u30d7")) {
			return 110;
		} else if(s.equals("\u30d5\u30a3\u30c9\u30eb")) {
			return 111;
		} else if(s.equals("\u30b7\u30e3\u30ca\u30a4")) {
			return 112;
		} else if(s.equals("\u30c6\u30a3\u30f3\u30af\u30eb\u30d9\u30eb")) {
			return 113;
		} else if(s.equals("\u30a2\u30b4\u30b4")) {
			return 114;
		} else if(s.equals("\u30b9\u30c6\u30a3\u30fc\u30eb\u30c9\u30e9\u30e0")) {
			return 115;
		} else if(s.equals("\u30a6\u30c3\u30c9\u30d6\u30ed\u30c3\u30af")) {
			return 116;
		} else if(s.equals("\u592a\u9f13")) {
			return 117;
		} else if(s.equals("\u30e1\u30ed\u30c7\u30a3\u30c3\u30af\u30bf\u30e0")) {
			return 118;
		} else if(s.equals("\u30b7\u30f3\u30bb\u30c9\u30e9\u30e0")) {
			return 119;
		} else if(s.equals("\u30ea\u30d0\u30fc\u30b9\u30b7\u30f3\u30d0\u30eb")) {
			return 120;
		} else if(s.equals("\u30ae\u30bf\u30fc\u30d5\u30ec\u30c3\u30c8\u30ce\u30a4\u30ba")) {
			return 121;
		} else if(s.equals("\u30d6\u30ec\u30b9\u30ce\u30a4\u30ba")) {
			return 122;
		} else if(s.equals("\u30b7\u30fc\u30b7\u30e7\u30a2")) {
			return 123;
		} else if(s.equals("\u30d0\u30fc\u30c9")) {
			return 124;
		} else if(s.equals("\u30c6\u30ec\u30d5\u30a9\u30f3")) {
			return 125;
		} else if(s.equals("\u30d8\u30ea\u30b3\u30d7\u30bf\u30fc")) {
			return 126;
		} else if(s.equals("\u30a2\u30d7\u30ed\u30fc\u30ba")) {
			return 127;
		} else if(s.equals("\u30ac\u30f3\u30b7\u30e7\u30c3\u30c8")) {
			return 128;
		} else if(s.equals("\u30d4\u30a2\u30ce")) {
			return 1;
		} else if(s.equals("\u3074\u3042\u306e")) {
			return 1;
		} else if(s.equals("piano")) {
			return 1;
		} else if(s.equals("\ud53c\uc544\ub178")) {
			return 1;
		} else if(s.equals("\u30af\u30ea\u30b9\u30de\u30b9\u30d9\u30eb")) {
			return 15;
		} else if(s.equals("\u304f\u308a\u3059\u307e\u3059\u3079\u308b")) {
			return 15;
		} else if(s.equals("christmasbell")) {
			return 15;
		} else if(s.equals("\u30aa\u30eb\u30ac\u30f3")) {
			return 20;
		} else if(s.equals("\u304a\u308b\u304c\u3093")) {
			return 20;
		} else if(s.equals("organ")) {
			return 20;
		} else if(s.equals("\u30a2\u30b3\u30fc\u30c7\u30a3\u30aa\u30f3")) {
			return 22;
		} else if(s.equals("\u3042\u3053\u30fc\u3067\u3043\u304a\u3093")) {
			return 22;
		} else if(s.equals("accordion")) {
			return 22;
		} else if(s.equals("\u30ae\u30bf\u30fc")) {
			return 26;
		} else if(s.equals("\u304e\u305f\u30fc")) {
			return 26;
		} else if(s.equals("guitar")) {
			return 26;
		} else if(s.equals("\u30d9\u30fc\u30b9")) {
			return 33;
		} else if(s.equals("\u3079\u30fc\u3059")) {
			return 33;
		} else if(s.equals("base")) {
			return 33;
		} else if(s.equals("\u30c8\u30e9\u30f3\u30da\u30c3\u30c8")) {
			return 57;
		} else if(s.equals("\u3068\u3089\u3093\u307a\u3063\u3068")) {
			return 57;
		} else if(s.equals("trumpet")) {
			return 57;
		} else if(s.equals("\u30af\u30e9\u30ea\u30cd\u30c3\u30c8")) {
			return 72;
		} else if(s.equals("\u304f\u3089\u308a\u306d\u3063\u3068")) {
			return 72;
		} else if(s.equals("clarinet")) {
			return 72;
		} else if(s.equals("\u30d9\u30eb")) {
			return 113;
		} else if(s.equals("\u3079\u308b")) {
			return 113;
		} else if(s.equals("bell")) {
			return 113;
		} else if(s.equals("\u9cf4\u304d\u58f0")) {
			return 124;
		} else if(s.equals("\u306a\u304d\u3054\u3048")) {
			return 124;
		} else if(s.equals("bird")) {
			return 124;
		} else {
			// The parsed integer is returned without a range check, so a number outside 1 to 128
			// passes straight through to the constructor.
			return Integer.valueOf(s);
		}
	}

	/**
	 * Gives setTrackPlayMelody the attached melody, or null when none has been set.
	 */
	public OxMelody getMelodyObj() {
		return melody;
	}
}
