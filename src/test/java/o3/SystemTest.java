/*
 * Runs scripts for timer, textfile, console and system through Env and checks their effects,
 * swapping System.out and System.in where a script uses them and clicking buttons found in the
 * live Swing windows.
 */
package o3;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class SystemTest
{
    /**
     * Searches the component tree depth-first for a JButton with exactly this text, returning null
     * when none is found.
     */
    static JButton button(Container c, String label)
    {
        for (Component k : c.getComponents())
        {
            if (k instanceof JButton && label.equals(((JButton) k).getText()))
                return (JButton) k;
            // A container that holds a match is searched a second time to return it.
            if (k instanceof Container && button((Container) k, label) != null)
                return button((Container) k, label);
        }
        return null;
    }

    @Test
    public void timerTicksAndStopEndsIt() throws Exception
    {
        Env.run("tm = timer ! make. tm ! 0.02 interval 3 times. tm ! [ | i | :last = i ] execute. tm ! wait."
            + " t2 = timer ! make. t2 ! 0.02 interval 0.1 span. t2 ! [ | i | :spans = i ] execute. t2 ! wait."
            + " t3 = timer ! make. t3 ! 0.02 interval 1000 times. t3 ! [ | i | :n = i ] execute.");
        // Three ticks numbered 1 to 3, so last ends at 3.
        assertEquals("3", Env.get("last").toString());
        // A 0.1 s span at 0.02 s intervals gives 0.1 / 0.02 = 5 ticks.
        assertEquals("5", Env.get("spans").toString());
        // Waits for t3's first tick so its worker is running when Stop is clicked.
        Env.await("n");
        button(UI.defaultframe.getContentPane(), UI.getMsg("StopBtn")).doClick();
        OxTimer t3 = (OxTimer) Env.get("t3");
        // The worker must end within 2 s of the click, long before its 1000 ticks would be done.
        t3.th.join(2000);
        assertFalse(t3.th.isAlive());
    }

    @Test
    public void stopOnAnIdleTimerLeavesTheNextExecuteRunning() throws Exception
    {
        // stop on a timer that runs nothing must not cancel the execute that follows it.
        Env.run("tm = timer ! make. tm ! 0.02 interval. tm ! stop. tm ! [ | i | :ran = i ] 1 execute. tm ! wait.");
        assertEquals("1", Env.get("ran").toString());
    }

    @Test
    public void executeWhileTheWorkerEndsIsRun() throws Exception
    {
        // The second block is queued by another timer's tick just as the first timer's worker ends.
        Env.run(":n = 0. [ | k ; tm t2 | tm = timer ! 0.001 interval make. t2 = timer ! 0.001 interval make. tm ! [ ] 1 execute."
            + " t2 ! [ tm ! [ :n = n + 1 ] 1 execute ] 1 execute. t2 ! wait. tm ! wait ] ! 2000 do_repeat.");
        // Each of the 2000 repetitions adds one, so a block lost as a worker ends leaves n below
        // 2000.
        assertEquals("2000", Env.get("n").toString());
    }

    @Test
    public void textFileRoundTrip() throws Exception
    {
        File f = File.createTempFile("o3file", ".txt");
        // The temporary file is deleted so textfile starts without one.
        f.delete();
        String p = f.getPath();
        Env.run("f = textfile ! \"" + p + "\" make. f ! \"one\" write. f ! \"two\" write. a = f ! readall."
            + " f ! (array ! \"x\" \"y\" make) writeall. b = f ! readall.");
        assertEquals("[ \"one\", \"two\" ]", Env.get("a").toString());
        // b holds only x and y, so writeall replaced the earlier lines rather than appending to
        // them.
        assertEquals("[ \"x\", \"y\" ]", Env.get("b").toString());
        // Carriage returns are removed so the check holds with either line ending.
        assertEquals("x\ny\n", new String(Files.readAllBytes(f.toPath()), "UTF-8").replace("\r", ""));
    }

    @Test
    public void consolePutsWritesOneLine() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try
        {
            Env.run("console ! \"a\" 1 \"b\" puts.");
        } finally
        {
            System.setOut(out);
        }
        // puts joins its arguments with no separator and ends with one line separator.
        assertEquals("a1b" + System.lineSeparator(), buf.toString());
    }

    @Test
    public void consoleGetsDecodesNonAsciiInput() throws Exception
    {
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream("héllo こんにちは\nnext\n".getBytes("UTF-8")));
        try
        {
            Env.run("s = console ! gets.");
        } finally
        {
            System.setIn(in);
        }
        // Only the first line is read, decoded as UTF-8.
        assertEquals("héllo こんにちは", Env.get("s").toString());
    }

    @Test
    public void systemPropertiesProgramExecAndIniFile() throws Exception
    {
        File dir = Files.createTempDirectory("o3").toFile();
        // loadinifile is given the path without ".ini" and must load this file into the editor.
        Files.write(new File(dir, "setup.ini").toPath(), "q = 1.".getBytes("UTF-8"));
        String prog = "v = system:version. o = system:osname. p = system ! program.\n"
            + "r = system ! \"echo hi\" exec. system ! \"" + new File(dir, "setup").getPath() + "\" loadinifile.";
        Env.run(prog);
        assertEquals(UI.getVersion(), ((OxNumber) Env.get("v")).doubleValue(), 0);
        assertEquals(System.getProperty("os.name"), Env.get("o").toString());
        // program returns the script's lines, two here, the second being the exec and loadinifile
        // line.
        assertEquals(2, ((OxArray) Env.get("p")).getValue().size());
        assertEquals(prog.split("\n")[1], ((OxArray) Env.get("p")).getValue().get(1).toString());
        assertEquals("hi" + System.lineSeparator(), Env.get("r").toString());
        assertEquals("0", Env.get("r").getProp("retcode").toString());
        assertEquals("q = 1.", UI.defaultmain.editorPanel.getText());
    }

    @Test
    public void execReadsMuchStderrBeforeStdoutEnds() throws Exception
    {
        File sh = File.createTempFile("o3exec", ".sh");
        sh.deleteOnExit();
        // The script writes 200000 bytes to stderr before anything to stdout; exec must drain
        // stderr while waiting, or the child can block on a full pipe.
        Files.write(sh.toPath(), "#!/bin/sh\nyes e | head -c 200000 >&2\necho done\n".getBytes("UTF-8"));
        sh.setExecutable(true);
        Env.run("r = system ! \"" + sh.getPath() + "\" exec.");
        assertEquals("done" + System.lineSeparator(), Env.get("r").toString());
        // 200000 bytes of "e\n" are 100000 lines, each read back with the platform line separator.
        assertEquals(100000 * (1 + System.lineSeparator().length()), Env.get("r").getProp("stderr").toString().length());
        assertEquals("0", Env.get("r").getProp("retcode").toString());
    }

    @Test
    public void inputDialogWithoutArgumentsAsks() throws Exception
    {
        // The dialog blocks the script, so the script runs on its own thread.
        Thread run = new Thread(() -> {
            try
            {
                Env.run("s = system ! inputdialog.");
            } catch (Exception e)
            {
            }
        });
        run.start();
        JDialog d = null;
        // Polls up to 5 s (100 × 50 ms) for a showing JDialog.
        for (int i = 0; i < 100 && d == null; i++)
        {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    d = (JDialog) w;
        }
        assertNotNull(d);
        JButton ok = button(d.getContentPane(), UIManager.getString("OptionPane.okButtonText"));
        // The click runs on the event dispatch thread, and the script thread then gets up to 5 s
        // to finish.
        SwingUtilities.invokeAndWait(() -> ok.doClick());
        run.join(5000);
        assertTrue(Env.get("s") instanceof OxString);
    }
}
