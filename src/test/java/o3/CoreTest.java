/*
 * Runs short programs through the shared environment started by Env and checks globals, canvas
 * contents, the status line, stop behaviour, file loading, logging and the command table. Env.run
 * loads a program into the editor, starts it and joins the newest run thread for up to 20 s.
 * Several tests therefore read results right after it returns.
 */
package o3;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import belvivik.LoggedFileOutputStream;
import belvivik.server.Client;

public class CoreTest
{
    @Test
    public void turtleDrawsOnTheCanvas() throws Exception
    {
        // Forward 100, right turn 90, forward 100 ends 100 across and 100 along the other axis.
        // The y check uses the absolute value so it holds whichever way the y axis points.
        Env.run("t = turtle ! make. t ! 100 forward 90 rightturn 100 forward.");
        OxTurtle t = (OxTurtle) Env.get("t");
        assertTrue(UI.tcanvas.contents.contains(t));
        assertEquals(100, t.xpos, 0.01);
        assertEquals(100, Math.abs(t.ypos), 0.01);
        // An empty status line means the run reported no error.
        assertEquals("", Env.status().trim());
    }

    @Test
    public void buttonClickRunsItsHandler() throws Exception
    {
        // Click handlers run on their own thread, so the result is read with Env.await, which
        // polls up to 100 times at 50 ms.
        Env.run("b = button ! \"hi\" make. b:click = [ :clicked = 1 ].");
        OxButton b = (OxButton) Env.get("b");
        assertEquals("hi", b.jbtn.getText());
        assertTrue(UI.tcanvas.guicontents.contains(b));
        b.jbtn.doClick();
        assertEquals("1", Env.await("clicked").toString());
    }

    @Test
    public void syntaxErrorShowsLineAndColumn() throws Exception
    {
        Env.run("x = 1.\ny = ].");
        assertTrue(Env.status(), Env.status().startsWith("[2,5]"));
    }

    @Test
    public void eachRunStartsFromAFreshRoot() throws Exception
    {
        // eval inside the same run sees x, giving y = 7. The next run starts from a new root, so x
        // is undefined there.
        Env.run("x = 5. \"y = x + 2.\" ! eval.");
        assertEquals("7", Env.get("y").toString());
        Env.run("z = 1.");
        assertTrue(OxUndef.isUndef(Env.get("x")));
    }

    @Test
    public void stopEndsTheRunForGood() throws Exception
    {
        // This drives the editor directly instead of calling Env.run, because Env.run would join
        // the long loop for up to 20 s.
        Env.start();
        SwingUtilities.invokeAndWait(() -> {
            UI.defaultmain.editorPanel.loaded("t = turtle ! make. [ t ! 1 forward ] ! 100000000 do_repeat. :finished = 1.");
            UI.defaultmain.runProgram();
        });
        // The run just started is the last thread in thTable.
        Thread run = UI.thtbl.thTable.lastElement();
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> UI.defaultmain.stopRun());
        // stopRun must have ended the thread by the time it returns on the event thread.
        assertFalse(run.isAlive());
        Env.run("x = 1.");
        Thread.sleep(200);
        // If the stopped loop had gone on, finished could have been set. After another run and a
        // pause it must still be undefined.
        assertTrue(OxUndef.isUndef(Env.get("finished")));
    }

    @Test
    public void loadedFileGivesTheCurrentDirectoryAndTheImageName() throws Exception
    {
        Env.start();
        // Loading a program from a temporary folder must make that folder current. The image name
        // is then the program name with .png in the same folder.
        File dir = Files.createTempDirectory("o3").toFile();
        File prog = new File(dir, "square.txt");
        Files.write(prog.toPath(), "t = turtle ! make.".getBytes("UTF-8"));
        UI.defaultmain.loadFile(prog.getPath());
        assertEquals("t = turtle ! make.", UI.defaultmain.editorPanel.getText());
        assertTrue(UI.defaultmain.isSaved());
        assertEquals(dir.getPath(), UI.defaultmain.getCurrentDirectory());
        assertEquals(new File(dir, "square.png").getPath(), UI.defaultmain.saveImageName());
        // Any edit after loading must mark the program unsaved.
        UI.defaultmain.editorPanel.getEditArea().append(" ");
        assertFalse(UI.defaultmain.isSaved());
    }

    @Test
    public void runWritesTheProgramToTheLog() throws Exception
    {
        Client.instance = new Client();
        Client.instance.setSpec("carol@localhost:1");
        // With UI.logging on, a run writes the program text to the local log. The finally switches
        // logging off so later tests do not log.
        UI.logging = true;
        try
        {
            Env.run("w = 42.");
        } finally
        {
            UI.logging = false;
        }
        String log = new String(Files.readAllBytes(LoggedFileOutputStream.out.toPath()), "UTF-8");
        assertTrue(log.endsWith("w = 42."));
    }

    @Test
    public void commandNamesKeepWhatTheClassPut() throws Exception
    {
        // methstab maps a class name to a table from lower-case command names to Java methods. The
        // checks show a command name need not match its method name.
        java.util.HashMap<String, java.lang.reflect.Method> systemTable = OxObject.methstab.get("OxSystem");
        assertEquals("getSourceCode", systemTable.get("program").getName());
        assertEquals("messageDialog", systemTable.get("messagedialog").getName());
        assertEquals("leftTurn", OxObject.methstab.get("OxTurtle").get("leftturn").getName());
    }
}
