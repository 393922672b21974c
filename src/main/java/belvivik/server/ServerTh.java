/*
 * Handles one client connection: reads the 8-byte id, then appends everything else the client
 * sends to ./logs/<id>.txt until the stream ends.
 */
package belvivik.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class ServerTh extends Thread
{
    Socket socket;

    public ServerTh(Socket socket)
    {
        this.socket = socket;
    }

    public void run()
    {

        String id = "";

        try (Socket s = socket)
        {
            InputStream in = socket.getInputStream();

            byte[] bytes = new byte[8];

            // One read call, so a short read leaves trailing zero bytes, which the removal of "\0"
            // below drops from the file name.
            in.read(bytes);
            id = new String(bytes);

            System.out.println("id=" + id);

            // mkdir returns false when the directory already exists; that result is ignored.
            new File("./logs").mkdir();

            // keep the client-supplied id from escaping the logs directory
            String fileName = id.replace("\0", "").replace('/', '_').replace('\\', '_');
            try (FileOutputStream out = new FileOutputStream("./logs/" + fileName + ".txt", true))
            {
                while (true)
                {
                    byte[] buffer = new byte[256];
                    int len = in.read(buffer);

                    // read returns -1 at end of stream; the socket itself is closed by the outer
                    // try.
                    if (len <= 0)
                    {
                        out.close();
                        in.close();
                        break;
                    }

                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        System.out.println(id + "END");
    }

}
