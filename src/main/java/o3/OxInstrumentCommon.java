/*
 * Base class for MIDI instruments, holding a program number, velocity and channel. play and
 * playWait pass the work to the shared Synth object. setProgram writes a program change for this
 * instrument's channel at tick 0 of a track. clearChannel resets the shared last_chan counter kept
 * by all instruments.
 */
package o3;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public abstract class OxInstrumentCommon extends OxObject{

	private static final long serialVersionUID = -2203301478391898676L;

	int prog;
    int velocity = 95;
    int chan	 = 0;
    static int last_chan = 0;

    public abstract String getTypeName();

    public abstract String getValueStr();

    public abstract String toString();

    abstract void setTrackPlayMelody(OxInstrumentCommon me, Track track);

    public OxObject play(OxObject self , OxObject[] arg) {
        // Program 0 calls Synth's no-argument play; any other program passes this instrument as
        // the only argument.
        if(prog == 0){
            Synth.getSynth().play();
        } else {
            OxObject args[] = new OxObject[1];
            args[0] = this;
            Synth.getSynth().play(this, args);
        }
        return this;
    }

    public OxObject playWait(OxObject self , OxObject[] arg) {
        Synth.getSynth().playWait();
        return this;
    }

    public void setProgram(Track track){
	    ShortMessage msg = new ShortMessage();
        try{
    	    // If setMessage throws, the error is printed and the event is still added to the
    	    // track.
    	    msg.setMessage(ShortMessage.PROGRAM_CHANGE, chan, prog, 0);
        } catch (Exception e) {
            UI.printErr(UI.getMsg("ErrorPlay"));
        }
	    // Tick 0 places the program change before any note in the track.
	    MidiEvent evt = new MidiEvent(msg, 0);
	    track.add(evt);
    }

    public int getProgram(){
	return prog;
    }

    public int getChannel(){
	return chan;
    }
    
    public static void clearChannel(){
	last_chan = 0;
    }

}
