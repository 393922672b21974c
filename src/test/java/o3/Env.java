package o3;

import javax.swing.SwingUtilities;

/**
 * Starts the environment once for all tests and runs programs through its editor and Run.
 */
class Env
{
    static synchronized void start() throws Exception
    {
        if (UI.defaultmain == null)
            SwingUtilities.invokeAndWait(() -> new UI());
    }

    static OxObject run(String program) throws Exception
    {
        start();
        SwingUtilities.invokeAndWait(() -> {
            UI.defaultmain.editorPanel.loaded(program);
            UI.defaultmain.runProgram();
        });
        if (!UI.thtbl.thTable.isEmpty())
            UI.thtbl.thTable.lastElement().join(20000);
        return OxRoot.getRoot();
    }

    static OxObject get(String name)
    {
        return OxRoot.getRoot().getProp(name);
    }

    /** Waits for a handler thread to set a global. */
    static OxObject await(String name) throws Exception
    {
        for (int i = 0; i < 100 && OxUndef.isUndef(get(name)); i++)
            Thread.sleep(50);
        return get(name);
    }

    static String status()
    {
        return UI.defaultmain.btnPanel.status.getText();
    }
}
