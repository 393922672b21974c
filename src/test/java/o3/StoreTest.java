/*
 * Checks the server object, which puts copies of script objects into a remote store and gets them
 * back onto the canvas, and how a failed put is reported.
 */
package o3;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import org.junit.Test;

public class StoreTest
{
    @Test
    public void storeSharesCopiesOfObjects() throws Exception
    {
        // An unreachable host gives an undefined result and a status message naming the host.
        Env.run("s = server. bad = s ! \"127.0.0.2\" connect.");
        assertTrue(OxUndef.isUndef(Env.get("bad")));
        assertTrue(Env.status(), Env.status().contains("127.0.0.2"));

        Env.run("s = server. s ! connect. t = turtle ! make. t ! 30 forward. s ! \"t1\" (t) put."
                + " n = s ! names. c = s ! \"t1\" get.");
        assertTrue(UI.defaultmain.editorPanel.isCserverSelected());
        assertEquals("[ \"t1\" ]", Env.get("n").toString());
        assertTrue(UI.defaultmain.editorPanel.svObjArea.getText().startsWith("t1 (turtle)"));
        OxTurtle t = (OxTurtle) Env.get("t");
        OxTurtle c = (OxTurtle) Env.get("c");
        // get returns a new turtle with the stored position rather than the one put, and adds it
        // to the canvas.
        assertNotSame(t, c);
        assertEquals(t.xpos, c.xpos, 0.01);
        assertTrue(UI.tcanvas.contents.contains(c));

        Env.run("s = server. s ! connect. t = turtle ! make. t ! 50 forward 90 rightturn 50 forward."
                + " f = t ! (red) makefigure. s ! \"fig\" (f) put.");
        // The figure is fetched in a separate run, so it comes from the store alone; fill returns
        // the figure itself.
        Env.run("s = server. s ! connect. g = s ! \"fig\" get. h = g ! (blue) fill.");
        OxPath g = (OxPath) Env.get("g");
        assertSame(g, Env.get("h"));
        assertTrue(UI.tcanvas.contents.contains(g));
        // The width is about 50, one of the figure's two forward moves, within 2.
        assertEquals(50, g.getArea().getBounds().width, 2);
        assertEquals(java.awt.Color.blue, g.pa.c.getColor());

        Env.run("s = server. s ! connect. s ! \"t1\" remove. s ! \"fig\" remove. n = s ! names.");
        // With every name removed, names still yields one empty string, and the object area is
        // cleared.
        assertEquals("[ \"\" ]", Env.get("n").toString());
        assertEquals("", UI.defaultmain.editorPanel.svObjArea.getText());
    }

    @Test
    public void putThatFailsShowsTheGuiAgainAndReportsTheError() throws Exception
    {
        Env.run("s = server. b = button ! \"keep\" make.");
        OxStore s = (OxStore) Env.get("s");
        OxGUI b = (OxGUI) Env.get("b");
        // A proxy whose every call throws RemoteException makes the put fail inside the store.
        s.store = (RemoteStore) Proxy.newProxyInstance(RemoteStore.class.getClassLoader(), new Class<?>[] { RemoteStore.class },
                (proxy, method, args) -> {
                    throw new RemoteException("connection dropped");
                });
        assertTrue(OxUndef.isUndef(s.send("put", new OxObject[] { new OxString("b"), b })));
        // The button must still be visible after the failed put.
        assertTrue(b.isVisible());
        assertTrue(Env.status(), Env.status().contains("connection dropped"));
    }
}
