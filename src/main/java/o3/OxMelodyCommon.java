/*
 * Abstract base for script melody objects: it keeps an ordered vector of Note values and writes
 * them into a MIDI Track as timed events. Script methods such as silent, repeat, setVelocity and
 * upNote change that vector in place, while upnote first builds a fresh object through newInstance
 * and copyStatus and transposes that one. setTrackMelody writes a program change, then
 * note-on/note-off pairs, moving a running tick position forward by each note's length. On its
 * first call it registers this object with the sequencer for controller 127, and the static
 * eventSet flag makes later calls skip that step.
 */
package o3;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.ControllerEventListener;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public abstract class OxMelodyCommon extends OxObject implements  ControllerEventListener {
	/**
	 * Notes in play order; setMelody replaces the reference, so two objects given the same vector
	 * share and edit one list.
	 */
	Vector<Note> melody = new Vector<Note>();
	Pattern pattern;
	Matcher matcher;
	/**
	 * Default strength for notes made by silent; setVelocity also rewrites it into every existing
	 * note.
	 */
	int velocity = 95;
	OxMelodyInstrument instrument;

	public abstract void setTrackPlayMelody(OxMelodyCommon objMelody, Track midiTrack);
	abstract  OxMelodyCommon newInstance();
	abstract  OxMelodyCommon copyStatus(OxMelodyCommon obj);

	public OxObject clear(OxObject left, OxObject argv[]){
		melody.clear();
		return this;
	}



	public OxObject playWait(OxObject left, OxObject argv[]){
		Synth.getSynth().playWait();
		return this;
	}


	public void setMelody(Vector<Note> melody) {
		this.melody = melody;
	}
	public Vector<Note> getMelody() {
		return melody;
	}

	public OxMelodyInstrument getInstrumentObj() {
		return instrument;
	}




	/**
	 * The clone is taken once before the loop, so each pass appends the original notes and the
	 * list does not double: count 3 on [A,B] gives [A,B,A,B,A,B]. A count of 1 or less changes
	 * nothing. Vector.clone is shallow, so the repeats are the same Note objects and a later
	 * change to one pitch shows in every repeat.
	 */
	public OxObject repeat(OxObject left, OxObject argv[]){
		if ((argv.length == 1) && (argv[0] instanceof OxNumber)) {
			int count = ((OxNumber)argv[0]).intValue();
			Vector<Note> copy = (Vector<Note>) melody.clone();

			for (int i = 1; i < count; i++) {
				melody.addAll(copy);
			}

		}
		return this;
	}

	/////////////////////////////// 無音 ////////////////////
	public OxObject silent(OxObject left, OxObject argv[]){
		if ((argv.length == 1) && (argv[0] instanceof OxNumber)) {
			// The length is the argument times Synth.getQuot(). The note has an empty pitch array,
			// so setTrackMelody writes no events for it but still moves the position on by len.
			int len = ((OxNumber)argv[0]).intValue() * Synth.getQuot();
			melody.add(new Note(new int[0], len, velocity) );
		}
		return this;
	}
	public OxObject upnote(OxObject left, OxObject argv[]){
		if ((argv.length == 1) && (argv[0] instanceof OxNumber)) {
			int upper = ((OxNumber)argv[0]).intValue();
			OxMelodyCommon ret = newInstance();
			copyStatus(ret);
			return ret.upNote(upper);
		}
		return this;
	}

	public OxMelodyCommon  upNote(int upper){
		for (int i = 0; i < melody.size(); i++){
			Note n = melody.get(i);
			n.upnote(upper);
		}
		return this;
	}

	public void setVelocity(int velocity) {
		this.velocity = velocity;
		for(int i = 0; i < melody.size(); i++){
			melody.get(i).setVelocity(this.velocity);
		}
	}

	/**
	 * Reads the digits as a decimal number, taking half-width and full-width forms alike: "16"
	 * gives 1, then 16. Characters other than 1, 2, 3, 4, 6 and 8 count as 0. An empty string
	 * keeps the default 4.
	 */
	public int str2num(String s){
		int digit, num = 4;									// 4 は4分音符
		for (int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			switch(c){
			case '1':
			case '１': digit = 1;break;
			case '2':
			case '２': digit = 2;break;
			case '3':
			case '３': digit = 3;break;
			case '4':
			case '４': digit = 4;break;
			case '6':
			case '６': digit = 6;break;
			case '8':
			case '８': digit = 8;break;
			default: digit = 0;
			}
			if (i == 0)
				num = digit;
			else
				num = num * 10 + digit;

		}
		return num;
	}

	static boolean eventSet = false;

	public void setTrackMelody(Track midiTrack, int channelNum, int instNum)  {
		long position = 0;
		// 監視するコントローラ番号
		int[] controllers = new int[] {127};

		try {
			if (!eventSet) {
				// コントロールイベントを取得するリスナーを登録
				Synth.getSequencer().addControllerEventListener(this, controllers);
				eventSet = true;
			}

			// 楽器変更用のメッセージを生成
			ShortMessage instrumentMsg = new ShortMessage();
			instrumentMsg.setMessage(ShortMessage.PROGRAM_CHANGE, channelNum, instNum, 0);
			MidiEvent msg = new MidiEvent(instrumentMsg, 0);
			midiTrack.add(msg);

			// All pitches of one Note start at the same position, so a chord sounds together. The
			// position moves once per Note, not once per pitch.
			for (int i = 0; i < melody.size(); i++) {
				Note n = melody.get(i);
				int[]note = n.getNote();
				int leng = n.getLength();			// 音の長さ
				int velocity = n.getVelocity();		// 音の強さ

				for (int j = 0; j < note.length; j++) {
					ShortMessage noteOn = new ShortMessage();

					noteOn.setMessage(ShortMessage.NOTE_ON, channelNum, note[j], velocity);
					MidiEvent msgOn = new MidiEvent(noteOn, position);
					midiTrack.add(msgOn);

					ShortMessage noteOff = new ShortMessage();
					noteOff.setMessage(ShortMessage.NOTE_OFF, channelNum, note[j], velocity);
					// Ending one tick early keeps a repeated pitch from overlapping itself:
					// lengths 480 and 480 give on 0, off 479, then on 480.
					MidiEvent msgOff = new MidiEvent(noteOff, position + leng - 1);
					midiTrack.add(msgOff);
				}
				position += leng;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void controlChange(ShortMessage event) {
		UI.getUI().getCanvas().midiPaint();
	}

}
