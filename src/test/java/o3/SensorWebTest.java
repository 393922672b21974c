/*
 * Exercises the kinex reader against a loopback server on port 8888 that streams "<Head>" joint
 * lines, and the webclient against a local HTTP server.
 */
package o3;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SensorWebTest
{
    @Test
    public void kinexReadsJointLinesUntilStop() throws Exception
    {
        ServerSocket ss = new ServerSocket(8888, 1, InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            try (ServerSocket s = ss; Socket c = s.accept(); PrintWriter out = new PrintWriter(c.getOutputStream(), true))
            {
                // Closing the listening socket right after the first accept makes the script's
                // second connect fail, so u should be undefined.
                s.close();
                // checkError turns true once the reader's socket is closed, which ends this loop
                // and the server thread.
                while (!out.checkError())
                {
                    out.println("<Head> 12 34 56 78 90");
                    Thread.sleep(20);
                }
            } catch (Exception e)
            {
            }
        });
        server.setDaemon(true);
        server.start();
        // The timer fires once after 0.3 s, which gives the reader time to parse a line before
        // get; head_x is the first number, 12.
        Env.run("k = kinex. k ! connect. tm = timer ! 0.3 interval 1 times make."
                + " tm ! [ g = k ! get. :h = g:head_x. k ! stop. :u = k ! connect. :done = 1 ] execute.");
        Env.await("done");
        assertEquals("12", Env.get("h").toString());
        Thread reader = ((OxKinex) Env.get("k")).th;
        // Waiting up to 2 s for the reader thread to end shows that stop ended it.
        reader.join(2000);
        assertFalse(reader.isAlive());
        assertTrue(OxUndef.isUndef(Env.get("u")));
    }

    @Test
    public void kinexConnectingAgainEndsTheFirstReader() throws Exception
    {
        // Backlog two, because the second connect arrives while the first socket is still open.
        ServerSocket ss = new ServerSocket(8888, 2, InetAddress.getLoopbackAddress());
        Socket[] first = new Socket[1];
        Thread server = new Thread(() -> {
            try (ServerSocket s = ss; Socket c1 = s.accept())
            {
                first[0] = c1;
                // The first client gets one line only; the server then blocks in the second
                // accept.
                new PrintWriter(c1.getOutputStream(), true).println("<Head> 1 2 3 4 5");
                try (Socket c2 = s.accept(); PrintWriter out = new PrintWriter(c2.getOutputStream(), true))
                {
                    while (!out.checkError())
                    {
                        out.println("<Head> 6 7 8 9 10");
                        Thread.sleep(20);
                    }
                }
            } catch (Exception e)
            {
            }
        });
        server.setDaemon(true);
        server.start();
        Env.run("k = kinex.");
        OxKinex k = (OxKinex) Env.get("k");
        assertSame(k, k.send("connect", new OxObject[0]));
        // Polls up to 2 s (100 × 20 ms) until the first line has been parsed.
        for (int i = 0; i < 100 && k.head.isEmpty(); i++)
            Thread.sleep(20);
        Thread reader = k.th;
        assertSame(k, k.send("connect", new OxObject[0]));
        reader.join(2000);
        assertFalse(reader.isAlive());
        // read returning -1 shows that the second connect closed the first socket.
        assertEquals(-1, first[0].getInputStream().read());
        // Waits up to 2 s for values from the second connection to replace those of the first.
        for (int i = 0; i < 100 && !k.head.contains("6"); i++)
            Thread.sleep(20);
        assertEquals("6", k.send("get", new OxObject[0]).getProp("head_x").toString());
        // stop ends the second reader so it does not outlive the test.
        k.send("stop", new OxObject[0]);
    }

    @Test
    public void webclientGetsAPageFromLoopback() throws Exception
    {
        // Port 0 lets the system pick a free port for the HTTP server.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/index.html", ex -> {
            byte[] b = "hello page".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        int free;
        // A port that was free and is closed again has no listener, so the get aimed at it should
        // fail.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            free = s.getLocalPort();
        }
        try
        {
            // r passes the server port as a separate argument, n the closed port, and p the port
            // inside the URL.
            Env.run("w = webclient ! make. r = w ! \"http://127.0.0.1/index.html\" " + http.getAddress().getPort()
                    + " get. n = w ! \"http://127.0.0.1/index.html\" " + free + " get. p = w ! \"http://127.0.0.1:"
                    + http.getAddress().getPort() + "/index.html\" get.");
        } finally
        {
            http.stop(0);
        }
        // The expected text ends with a newline that the served body lacks.
        assertEquals("hello page\n", Env.get("r").toString());
        assertEquals("200", Env.get("r").getProp("retcode").toString());
        assertTrue(OxUndef.isUndef(Env.get("n")));
        assertEquals("hello page\n", Env.get("p").toString());
    }
}
