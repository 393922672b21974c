package o3;

import static org.junit.Assert.*;

import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

import org.junit.Test;

public class MelodyTest
{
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
        assertEquals("60 62 64 72 61 62", keys((OxMelody) Env.get("m")));
    }

    @Test
    public void rhythmNeverPlayedStillFillsABandTrack() throws Exception
    {
        Env.run("r = rhythm ! \"どんたん\" make.");
        OxDrumMelody r = (OxDrumMelody) Env.get("r");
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
}
