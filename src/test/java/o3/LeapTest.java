package o3;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LeapTest
{
    @Test
    public void circleRunsItsHandlerAndFingersAreRead() throws Exception
    {
        File frames = File.createTempFile("frames", ".txt");
        // Only the second frame has a gesture, circle_r with two fingers, so the circle handler
        // stores 2.
        Files.write(frames.toPath(), "10 200 -30 5\n12 210 -28 2 circle_r\n".getBytes("UTF-8"));
        System.setProperty("leap.frames", frames.getPath());
        Env.run("lm = leapmotion. lm:circle = [ :f = lm ! \"fingers\" getinternalprop ]. lm ! connect.");
        assertEquals("2", Env.await("f").toString());
    }

    @Test
    public void missingFramesFileLeavesTheProgramRunning() throws Exception
    {
        // A missing file only yields a stderr message, and the script must still run on to its
        // last statement.
        System.setProperty("leap.frames", "/nonexistent/frames.txt");
        Env.run("lm = leapmotion. lm ! connect. :after = 1.");
        assertEquals("1", Env.get("after").toString());
    }
}
