/*
 * Tests that text written through LoggedFileOutputStream reaches a log server and is also kept in
 * a local log file. Each server test starts Server.main on a free port in a daemon thread, so it
 * cannot keep the JVM alive. It then writes through a Client whose spec has the form
 * name@host:port, or talks to the socket directly, and polls logs/<name>.txt. Polls run at most 50
 * times with 100 ms sleeps, giving the server about five seconds. The reset test reads
 * /proc/self/fd, which needs Linux, to see whether the server, in this same process, still holds
 * the session's file open.
 */
package belvivik;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;

import belvivik.server.Client;
import belvivik.server.Server;

public class ProgramLogTest
{
    /**
     * Binding port 0 lets the system pick an unused port; the socket is closed on return so the
     * server can bind that number.
     */
    static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    static String read(File file) throws Exception
    {
        // A missing file reads as the empty string, so the polling loops can call contains before
        // the server has created the file.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    /**
     * Each call installs a new Client and sets its spec, then writes. Later plain write calls
     * reuse that client.
     */
    static void log(String spec, String text) throws Exception
    {
        Client.instance = new Client();
        Client.instance.setSpec(spec);
        write(text);
    }

    static void write(String text) throws Exception
    {
        // The stream is named prog.dtl, and the server test expects the stored log to carry "FILE:
        // prog.dtl". Closing it after the single write ends the record.
        LoggedFileOutputStream out = new LoggedFileOutputStream("prog.dtl");
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void serverStoresWhatTheClientWrites() throws Exception
    {
        int port = freePort();
        Thread server = new Thread(() -> Server.main(new String[] { "" + port }));
        server.setDaemon(true);
        server.start();
        File stored = new File("logs/alice.txt");
        stored.delete();
        // The server thread may not be listening yet, so failed log attempts are swallowed and
        // retried until alice.txt exists.
        for (int i = 0; i < 50 && !stored.exists(); i++)
        {
            try
            {
                log("alice@localhost:" + port, "t ! 100 forward.");
            } catch (Exception e)
            {
            }
            Thread.sleep(100);
        }
        // The file can exist before the written line has arrived, so this waits for the content
        // itself.
        for (int i = 0; i < 50 && !read(stored).contains("t ! 100 forward."); i++)
            Thread.sleep(100);
        assertTrue(read(stored).contains("FILE: prog.dtl"));
        assertTrue(read(stored).contains("t ! 100 forward."));
        // This goes through the Client installed by the earlier log call, so the second line must
        // land in the same alice.txt.
        write("t ! 90 rightturn.");
        for (int i = 0; i < 50 && !read(stored).contains("t ! 90 rightturn."); i++)
            Thread.sleep(100);
        assertTrue(read(stored).contains("t ! 90 rightturn."));
        // The first line must also be in the local log file, not only on the server.
        assertTrue(read(LoggedFileOutputStream.out).contains("t ! 100 forward."));
    }

    static boolean open(File file) throws Exception
    {
        // Each entry in /proc/self/fd is a symbolic link to whatever that descriptor has open. A
        // link that cannot be read, for example one closed between listing and reading, counts as
        // no match.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd")))
        {
            return fds.anyMatch(fd -> {
                try
                {
                    return Files.readSymbolicLink(fd).endsWith(file.toPath().normalize());
                } catch (Exception e)
                {
                    return false;
                }
            });
        }
    }

    @Test
    public void serverClosesTheLogFileOfASessionThatIsReset() throws Exception
    {
        int port = freePort();
        Thread server = new Thread(() -> Server.main(new String[] { "" + port }));
        server.setDaemon(true);
        server.start();
        File carol = new File("logs/carol.txt");
        carol.delete();
        Socket client = null;
        for (int i = 0; i < 50 && client == null; i++)
        {
            try
            {
                client = new Socket("localhost", port);
            } catch (Exception e)
            {
                Thread.sleep(100);
            }
        }
        // Writes raw bytes to the socket without Client. The test only relies on the server
        // storing "a line" in logs/carol.txt.
        client.getOutputStream().write("carol\0\0\0a line\n".getBytes("UTF-8"));
        for (int i = 0; i < 50 && !read(carol).contains("a line"); i++)
            Thread.sleep(100);
        assertTrue(open(carol.getAbsoluteFile()));
        // With SO_LINGER on and a zero timeout, close sends a TCP reset instead of a normal
        // shutdown. This is the reset the test name refers to.
        client.setSoLinger(true, 0);
        client.close();
        // The server may notice the reset late, so the check waits until the descriptor for
        // carol.txt is gone.
        for (int i = 0; i < 50 && open(carol.getAbsoluteFile()); i++)
            Thread.sleep(100);
        assertFalse(open(carol.getAbsoluteFile()));
    }

    @Test
    public void serverDownStillWritesTheLocalLog() throws Exception
    {
        // Nothing listens on a freshly freed port, so the remote side fails. log must not throw,
        // and the local log must still get the text.
        log("bob@localhost:" + freePort(), "nobody listens");
        assertTrue(read(LoggedFileOutputStream.out).contains("nobody listens"));
    }
}
