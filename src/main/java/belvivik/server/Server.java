/*
 * Starts the log server. It listens on the port given as the first argument, or else on serverPort
 * from the client's resource bundle, and hands each accepted connection to its own ServerTh
 * thread. The accept loop ends only when an IOException is thrown.
 */
package belvivik.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class Server
{

    public static void main(String[] args)
    {

        try
        {
            String port = Client.conf.getString("serverPort");
            if (args.length > 0)
            {
                port = args[0];
            }
            System.out.println("Starting dolittle server on " + port);
            ServerSocket serverSocket = new ServerSocket(Integer.parseInt(port));
            while (true)
            {
                Socket socket = serverSocket.accept();
                new ServerTh(socket).start();

            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

}
