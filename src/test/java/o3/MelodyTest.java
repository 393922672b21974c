/*
 * Checks how melody, rhythm, drum and instrument objects turn strings into notes, MIDI events and
 * program numbers.
 */
package o3;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.sound.midi.Sequence;
import javax.sound.midi.Track;
import javax.swing.JList;

import org.junit.Test;

public class MelodyTest
{
    /**
     * Lists the first key of each note, with "r" for a rest, separated by single spaces.
     */
    static String keys(OxMelodyCommon m)
    {
        StringBuilder sb = new StringBuilder();
        for (Note n : m.melody)
            sb.append(n.getNote() == null ? "r" : "" + n.getNote()[0]).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void melodyStringBecomesNotes() throws Exception
    {
        Env.run("m = melody ! \"CDE^C\" make. w = melody ! \"ｃ#d_\" make. m ! (w) add.");
        // m's four keys come first, then w's two, which add appended to m.
        assertEquals("60 62 64 72 61 62", keys((OxMelody) Env.get("m")));
    }

    @Test
    public void rhythmNeverPlayedStillFillsABandTrack() throws Exception
    {
        Env.run("r = rhythm ! \"どんたん\" make.");
        OxDrumMelody r = (OxDrumMelody) Env.get("r");
        // A fresh track already holds its end-of-track event, so a size above two shows that
        // events were added for a rhythm that was never played.
        Track track = new Sequence(Sequence.PPQ, Synth.getQuot()).createTrack();
        r.setTrackPlayMelody(r, track);
        assertTrue(track.size() > 2);
    }

    @Test
    public void drumSetmelodyParsesItsString() throws Exception
    {
        Env.run("d = drum ! \"bass\" make. d ! \"どんたん\" setmelody.");
        OxDrumInstrument d = (OxDrumInstrument) Env.get("d");
        assertFalse(d.getDrumMelodyObj().melody.isEmpty());
    }

    @Test
    public void drumModeRhythmMakesOneNotePerHitOrRest() throws Exception
    {
        Env.start();
        OxDrumMelody d = new OxDrumMelody(true);
        d.str2note("どん、た4.{たたた}");
        StringBuilder sb = new StringBuilder();
        for (Note n : d.melody)
            sb.append(n.getNote() == null ? "r" : Arrays.toString(n.getNote())).append(':').append(n.getLength()).append(' ');
        // The rest after どん takes 192 ticks, た4. takes 576 (one and a half times 384), and each of
        // the three braced hits takes 256.
        assertEquals("[36]:384 r:192 [38]:576 [38]:256 [38]:256 [38]:256", sb.toString().trim());
    }

    @Test
    public void shortInstrumentNamesGiveTheNamedProgram() throws Exception
    {
        Env.run("t = instrument ! \"trumpet\" make. c = instrument ! \"clarinet\" make. b = instrument ! \"bird\" make.");
        // The expected values are zero-based General MIDI programs: 56 trumpet, 71 clarinet, 123
        // bird tweet.
        assertEquals(56, ((OxMelodyInstrument) Env.get("t")).getProgram());
        assertEquals(71, ((OxMelodyInstrument) Env.get("c")).getProgram());
        assertEquals(123, ((OxMelodyInstrument) Env.get("b")).getProgram());
    }

    @Test
    public void midiSelectionPastTheDevicesPresentFallsBackToTheSynthesizer() throws Exception
    {
        Env.start();
        EditorPanel ep = UI.defaultmain.getEditorPanel();
        Vector<String> list = Synth.getMIDIlist();
        // Selecting a name past the real devices must make getMidi return null.
        list.add("unplugged");
        ep.lstMidi = new JList<String>(list);
        ep.lstMidi.setSelectedIndex(list.size() - 1);
        try {
            assertNull(Synth.getMidi());
        } finally {
            // Resetting lstMidi keeps the fake list from reaching later tests.
            ep.lstMidi = null;
        }
    }
}
