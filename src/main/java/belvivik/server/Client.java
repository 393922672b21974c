/*
 * Keeps one TCP connection to the log server. Host and port come from setSpec, or else from the
 * belviVik bundle. The first getServerStream call connects and sends an 8-byte id ahead of the log
 * data. The id comes from the user name, from the .pg_id file, or from the clock, which is then
 * saved to that file.
 */
package belvivik.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ResourceBundle;

public class Client
{

    static ResourceBundle conf;
    /**
     * Created before the static block below runs, so the constructor must not use conf or idFile,
     * which are still null at that point.
     */
    public static Client instance = new Client();

    static File idFile;

    static
    {
        conf = ResourceBundle.getBundle("belviVik");
        idFile = new File(".pg_id");

    }

    Socket soc;
    OutputStream out;
    boolean connected = false;
    boolean error = false;
    String host;
    int port;
    String user;

    public void setSpec(String str)
    {
        String[] userAndAddress = str.split("@");

        String[] hostAndPort = userAndAddress[1].split(":");
        user = userAndAddress[0];
        if (user.equals(""))
            user = System.getProperty("user.name");
        host = hostAndPort[0];
        port = Integer.parseInt(hostAndPort[1]);
    }

    public void connect()
    {
        try
        {
            if (host != null)
                soc = new Socket(host, port);
            else
                soc = new Socket(conf.getString("serverHost"), Integer.parseInt(conf.getString("serverPort")));
            // The id goes first because the server reads the first 8 bytes as the id; a bad port
            // in the bundle escapes as NumberFormatException, since only IOException is caught.
            out = new PrintStream(soc.getOutputStream());
            out.write(getID());
            connected = true;
        } catch (IOException e)
        {
            error = true;
            out = null;
            soc = null;
        }

    }

    public void close()
    {
        if (!connected)
            return;

        try
        {
            soc.close();
            out.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public byte[] getID()
    {
        byte[] bytes = new byte[8];
        // User bytes are cut or zero-padded to 8, e.g. "bob" becomes b, o, b and five zeros.
        if (user != null && user.length() > 0)
        {
            byte[] bytes_user = user.getBytes();
            for (int i = 0; i < bytes.length; i++)
            {
                if (i < bytes_user.length)
                    bytes[i] = bytes_user[i];
                else
                    bytes[i] = 0;
            }
        } else
        {

            try
            {
                if (idFile.exists())
                {
                    FileInputStream id_in = new FileInputStream(idFile);
                    System.err.println("Read from id:" + idFile.getAbsolutePath());
                    id_in.read(bytes);
                    id_in.close();
                } else
                {
                    // no stored id yet: derive one from the current time and persist it
                    long time = System.currentTimeMillis();
                    System.out.println(time);
                    // Little-endian, low byte first: a time of 258 gives 2, 1, then six zeros.
                    for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] = (byte) (time & 0xFF);
                        time /= 256;
                    }
                    FileOutputStream id_out = new FileOutputStream(idFile);
                    id_out.write(bytes);
                    id_out.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }
        return bytes;
    }

    public OutputStream getServerStream()
    {
        // After a failure error stays true, so no reconnect is tried.
        if (!connected && !error)
            connect();

        return new ServerStream(out);
    }
}
