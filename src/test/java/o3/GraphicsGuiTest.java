/*
 * Drives turtles, collisions, the screen, colours and GUI widgets through short programs and
 * inspects the resulting Java objects. It also covers widget layout, building an editor panel for
 * the run window, and creating new folders.
 */
package o3;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphicsGuiTest
{
    @Test
    public void turtlePenColourShapeAndVisibility() throws Exception
    {
        Env.start();
        File dir = Files.createTempDirectory("o3").toFile();
        // A blank 40 by 20 PNG is placed beside the program. Loading the program makes its folder
        // current, so "car.png" resolves there, and setscale 2 must give width 80.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "car.png"));
        File prog = new File(dir, "car.txt");
        Files.write(prog.toPath(), "".getBytes("UTF-8"));
        UI.defaultmain.loadFile(prog.getPath());
        Env.run("t = turtle ! make. t ! (red) linecolor 5 linethick 50 forward penup 30 forward pendown 20 forward."
                + " t ! \"car.png\" setshape 2 setscale hide. :shown = t ! show?. t ! show.");
        OxTurtle t = (OxTurtle) Env.get("t");
        assertEquals(Color.red, t.color.getColor());
        assertEquals(5, t.thick, 0);
        // Lifting and lowering the pen starts a new subpath. The path must therefore hold two
        // move-to segments: one at the start and one after pendown.
        int moves = 0;
        for (PathIterator it = t.path.getPathIterator(null); !it.isDone(); it.next())
            if (it.currentSegment(new float[6]) == PathIterator.SEG_MOVETO)
                moves++;
        assertEquals(2, moves);
        assertEquals(80, t.img.getWidth(null));
        // show? was read while the turtle was hidden, so it is false. The later show puts the
        // turtle back on the canvas.
        assertFalse(((OxBoolean) Env.get("shown")).booleanValue());
        assertTrue(UI.tcanvas.contents.contains(t));
    }

    @Test
    public void collisionHandlersGetThePartner() throws Exception
    {
        // b waits 100 ahead; a then moves onto it. a's handler gets a true flag, and b's handler
        // gets a as the partner.
        Env.run("a = turtle ! make. b = turtle ! make. b ! penup 100 forward."
                + " a:collision = [ | o f | :flag = f ]. b:collision = [ | o f | :other = o ]. a ! penup 100 forward.");
        assertTrue(((OxBoolean) Env.get("flag")).booleanValue());
        assertSame(Env.get("a"), Env.get("other"));

        Env.run("a = turtle ! make. b = turtle ! make. b ! penup 100 forward."
                + " a:collision = [ | o f | :hit = o ]. a ! penup 100 forward.");
        // In the second run only a has a handler, and it must receive b. await covers the handler
        // thread.
        assertSame(Env.get("b"), Env.await("hit"));
        assertEquals("", Env.status().trim());
    }

    @Test
    public void screenFillsGridsSavesAndReadsTheMouse() throws Exception
    {
        Env.start();
        File png = File.createTempFile("o3bg", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        File saved = new File(UI.defaultmain.saveImageName());
        // The old image is deleted first, so the read below sees the file that saveimage wrote.
        saved.delete();
        saved.deleteOnExit();
        int w = UI.tcanvas.getWidth(), h = UI.tcanvas.getHeight();
        // The pointer is moved 30 right of and 20 above the canvas centre. getmousex and getmousey
        // must report 30 and 20, so screen y grows upward.
        SwingUtilities.invokeAndWait(() -> UI.tcanvas.dispatchEvent(new MouseEvent(UI.tcanvas,
                MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, w / 2 + 30, h / 2 - 20, 0, false)));
        Env.run("screen ! (cyan) fill (blue) showgrid saveimage \"" + png.getPath().replace("\\", "/")
                + "\" setpanelimage. :mx = screen ! getmousex. :my = screen ! getmousey.");
        assertEquals(Color.blue, UI.tcanvas.gridColor);
        assertEquals(Color.cyan.getRGB(), ImageIO.read(saved).getRGB(w / 2 + 5, h / 2 + 5));
        assertEquals(8, OxBackground.background.img.getWidth(null));
        assertEquals("30", Env.get("mx").toString());
        assertEquals("20", Env.get("my").toString());
    }

    @Test
    public void coloursFromHexRgbMixAndBrighter() throws Exception
    {
        // #ff8000 gives 255, 128, 0. Mixing red with blue gives magenta. brighter on a red of 100
        // gives 142, since java.awt.Color.brighter divides by 0.7 and 100 / 0.7 = 142.86 is
        // truncated.
        Env.run("c1 = color ! \"#ff8000\" make. c2 = color ! 128 0 255 make. c3 = red ! (blue) mixcolor."
                + " c4 = (color ! 100 0 0 make) ! brighter.");
        assertEquals(new Color(255, 128, 0), ((OxColor) Env.get("c1")).getColor());
        assertEquals(new Color(128, 0, 255), ((OxColor) Env.get("c2")).getColor());
        assertEquals(Color.magenta, ((OxColor) Env.get("c3")).getColor());
        assertEquals(new Color(142, 0, 0), ((OxColor) Env.get("c4")).getColor());
    }

    @Test
    public void fieldMenuAndSliderPassTheirValueToClick() throws Exception
    {
        Env.run("f = field ! \"hello\" make. f:click = [ | s | :ftext = s ]."
                + " m = menu ! \"x\" \"y\" make. m:click = [ | s i | :mtext = s. :mindex = i ]."
                + " s = slider ! make. s:click = [ | v | :sval = v ].");
        OxTxtFld f = (OxTxtFld) Env.get("f");
        OxCmbBox m = (OxCmbBox) Env.get("m");
        OxSlider s = (OxSlider) Env.get("s");
        SwingUtilities.invokeAndWait(() -> {
            // Enter in the field passes its text to the handler. Selecting index 1 in the menu
            // passes "y" with index 2, so handler indices start at 1. Setting the slider passes
            // 70.
            f.jfld.processKeyEvent(new KeyEvent(f.jfld, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n'));
            m.jbox.setSelectedIndex(1);
            s.jsld.setValue(70);
        });
        assertEquals("hello", Env.await("ftext").toString());
        assertEquals("y", Env.await("mtext").toString());
        assertEquals("2", Env.await("mindex").toString());
        assertEquals("70", Env.get("sval").toString());
    }

    @Test
    public void guiPartsTakePlaceSizeColourAndFont() throws Exception
    {
        // Without setpos, a new part is placed 5 pixels right of the previous one on the same row.
        // setpos -100 50 is measured from the centre with y upward, giving x = width/2 - 100 and y
        // = height/2 - 50.
        Env.run("b = button ! \"a\" make. f = field ! \"x\" make. f ! 200 60 setsize (yellow) fill 30 setfontsize."
                + " a = area ! \"l1\" \"l2\" make. a ! -100 50 setpos. l = list ! \"p\" \"q\" make. :q = l ! 2 gettext.");
        OxButton b = (OxButton) Env.get("b");
        OxTxtFld f = (OxTxtFld) Env.get("f");
        OxTxtArea a = (OxTxtArea) Env.get("a");
        assertEquals(b.jbtn.getX() + b.jbtn.getWidth() + 5, f.jfld.getX());
        assertEquals(b.jbtn.getY(), f.jfld.getY());
        assertEquals(200, f.jfld.getWidth());
        assertEquals(Color.yellow, f.jfld.getBackground());
        assertEquals(30, f.jfld.getFont().getSize());
        assertEquals(UI.tcanvas.getWidth() / 2 - 100, a.spn.getX());
        assertEquals(UI.tcanvas.getHeight() / 2 - 50, a.spn.getY());
        // Each area line is stored followed by a newline. A list is a non-editable text area, and
        // gettext 2 returns its second line.
        assertEquals("l1\nl2\n", a.jarea.getText());
        assertEquals("q", Env.get("q").toString());
        assertFalse(((OxTxtArea) Env.get("l")).jarea.isEditable());
    }

    @Test
    public void buttonIncrementIsSeenByGettext() throws Exception
    {
        // increment adds to the number shown on the button: 5 + 3 gives 8.
        Env.run("b = button ! \"5\" make. b ! 3 increment. :v = b ! gettext.");
        assertEquals("8", Env.get("v").toString());
    }

    @Test
    public void movedownMovesDown() throws Exception
    {
        // Position 0 0 is the canvas centre. movedown 20 adds 20 to the Swing y, which grows
        // downward.
        Env.run("b = button ! \"d\" make. b ! 0 0 setpos 20 movedown.");
        assertEquals(UI.tcanvas.getHeight() / 2 + 20, ((OxButton) Env.get("b")).jbtn.getY());
    }

    @Test
    public void menuMakeSizesTheNewMenuNotThePrototype() throws Exception
    {
        // make must size the new menu's own component. The long entry widens m1 only, and its
        // stored w matches its width.
        Env.run("m1 = menu ! \"a very very long menu entry here\" make. m2 = menu ! \"a\" make.");
        OxCmbBox m1 = (OxCmbBox) Env.get("m1");
        OxCmbBox m2 = (OxCmbBox) Env.get("m2");
        assertEquals(m1.jbox.getWidth(), m1.w);
        assertTrue(m2.jbox.getWidth() < m1.jbox.getWidth());
    }

    @Test
    public void aWrappedRowIsAsTallAsItsTallestPart() throws Exception
    {
        Env.start();
        int w = UI.tcanvas.getWidth();
        // a and b share a row. c starts on the next row, 90 lower, which is the height of the
        // taller b rather than a's 30.
        Env.run("a = button ! \"a\" make. a ! " + w / 2 + " 30 setsize. b = button ! \"b\" make. b ! " + w / 2
                + " 90 setsize. c = button ! \"c\" make.");
        int b = ((OxButton) Env.get("b")).jbtn.getY();
        assertEquals(b, ((OxButton) Env.get("a")).jbtn.getY());
        assertEquals(b + 90, ((OxButton) Env.get("c")).jbtn.getY());
    }

    @Test
    public void editorPanelForTheRunWindowIsBuiltWithoutAnEditor() throws Exception
    {
        Env.start();
        EditorPanel[] p = new EditorPanel[1];
        // Built on the event thread like the rest of the UI. With these flags the panel must have
        // no edit area but still hold its button panel.
        SwingUtilities.invokeAndWait(() -> p[0] = new EditorPanel(true, false, false));
        assertNull(p[0].getEditArea());
        assertSame(p[0], p[0].editBtnPanel.getParent());
    }

    @Test
    public void aSecondNewFolderTakesTheNextName() throws Exception
    {
        Env.start();
        File dir = Files.createTempDirectory("o3").toFile();
        dir.deleteOnExit();
        // Two calls on the same folder must create two different directories.
        RestrictedFileSystemView view = new RestrictedFileSystemView();
        File first = view.createNewFolder(dir);
        first.deleteOnExit();
        File second = view.createNewFolder(dir);
        second.deleteOnExit();
        assertTrue(first.isDirectory());
        assertTrue(second.isDirectory());
        assertNotEquals(first, second);
    }
}
