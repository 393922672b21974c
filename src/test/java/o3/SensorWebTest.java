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
                s.close();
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
        Env.run("k = kinex. k ! connect. tm = timer ! 0.3 interval 1 times make."
                + " tm ! [ g = k ! get. :h = g:head_x. k ! stop. :u = k ! connect. :done = 1 ] execute.");
        Env.await("done");
        assertEquals("12", Env.get("h").toString());
        Thread reader = ((OxKinex) Env.get("k")).th;
        reader.join(2000);
        assertFalse(reader.isAlive());
        assertTrue(OxUndef.isUndef(Env.get("u")));
    }

    @Test
    public void webclientGetsAPageFromLoopback() throws Exception
    {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/index.html", ex -> {
            byte[] b = "hello page".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        int free;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            free = s.getLocalPort();
        }
        try
        {
            Env.run("w = webclient ! make. r = w ! \"http://127.0.0.1/index.html\" " + http.getAddress().getPort()
                    + " get. n = w ! \"http://127.0.0.1/index.html\" " + free + " get.");
        } finally
        {
            http.stop(0);
        }
        assertEquals("hello page\n", Env.get("r").toString());
        assertEquals("200", Env.get("r").getProp("retcode").toString());
        assertTrue(OxUndef.isUndef(Env.get("n")));
    }
}
