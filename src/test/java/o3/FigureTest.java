/*
 * Checks that makefigure turns the turtle's drawing into a separate, filled OxPath on the canvas.
 * It also checks that a mouse press inside a figure runs the figure's click handler, even when a
 * hidden turtle lies on top.
 */
package o3;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class FigureTest
{
    @Test
    public void makefigureLeavesAFilledClickableFigure() throws Exception
    {
        // Three sides of 100 with 120-degree turns draw a triangle. The turtle then moves on 50,
        // and the figure must not change, which is why f.path must be a different object from
        // t.path.
        Env.run("t = turtle ! make. t ! 100 forward 120 rightturn 100 forward 120 rightturn 100 forward."
                + " f = t ! (red) makefigure. f:click = [ :hit = 1 ]. t ! 50 forward.");
        OxTurtle t = (OxTurtle) Env.get("t");
        OxPath f = (OxPath) Env.get("f");
        assertTrue(UI.tcanvas.contents.contains(f));
        assertNotSame(f.path, t.path);
        assertTrue(f.pa.fillp);
        assertEquals(Color.red, f.pa.c.getColor());
        assertEquals(100, f.getBounds().getWidth(), 5);

        Rectangle2D b = f.getArea().getBounds2D();
        // Figure coordinates are centred on the canvas. Adding half the canvas width and height
        // gives the component pixel the mouse event needs.
        int x = (int) (b.getCenterX() + UI.tcanvas.getWidth() / 2);
        int y = (int) (b.getCenterY() + UI.tcanvas.getHeight() / 2);
        UI.tcanvas.dispatchEvent(new MouseEvent(UI.tcanvas, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, x, y, 1, false));
        assertEquals("1", Env.await("hit").toString());
    }

    @Test
    public void fillWithoutColourUsesTheLineColour() throws Exception
    {
        // fill with no colour argument takes the line colour, here blue.
        Env.run("t = turtle ! make. t ! (blue) linecolor 50 forward 90 leftturn 50 forward. f = t ! makefigure. f ! fill.");
        OxPath f = (OxPath) Env.get("f");
        assertEquals(Color.blue, f.pa.c.getColor());
    }

    @Test
    public void aHiddenTurtleInFrontLeavesTheClickToTheFigure() throws Exception
    {
        // With the pen up, the turtle turns and moves 30 into the triangle, then hides and moves
        // to the front. Its centre lies over the figure.
        Env.run("t = turtle ! make. t ! 100 forward 120 rightturn 100 forward 120 rightturn 100 forward."
                + " f = t ! (red) makefigure. f:click = [ :hit = 1 ]. t:click = [ :hit = 2 ]."
                + " t ! penup 150 rightturn 30 forward hide movetofront.");
        OxTurtle t = (OxTurtle) Env.get("t");
        OxPath f = (OxPath) Env.get("f");
        // Moving to the front puts an item last in contents.
        assertSame(t, UI.tcanvas.contents.lastElement());
        Rectangle2D b = t.getArea().getBounds2D();
        assertTrue(f.getArea().contains(b.getCenterX(), b.getCenterY()));
        int x = (int) (b.getCenterX() + UI.tcanvas.getWidth() / 2);
        int y = (int) (b.getCenterY() + UI.tcanvas.getHeight() / 2);
        UI.tcanvas.dispatchEvent(new MouseEvent(UI.tcanvas, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, x, y, 1, false));
        // The press lands on the hidden turtle first, but the figure's handler must run, setting
        // hit to 1 rather than the turtle's 2.
        assertEquals("1", Env.await("hit").toString());
    }
}
