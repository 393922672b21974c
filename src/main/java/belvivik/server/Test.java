/*
 * Manual client for a server on localhost port 4080. It sends an 8-byte id built from the clock
 * the same way as Client.getID, then a short text line, and waits a second before closing.
 */
package belvivik.server;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class Test {
	public static void main(String[] args) throws IOException, InterruptedException
	{
		Socket socket = new Socket("localhost", 4080);
		PrintStream os = new PrintStream(socket.getOutputStream());

		long time = System.currentTimeMillis();
		byte[] id = new byte[8];
		System.out.println(time);
		for (int i = 0; i < id.length; i++)
		{
			id[i] = (byte) (time & 0xFF);
			time /= 256;
		}

		os.write(id);
		os.println("てす\n");
		System.out.println("Waintt..");
		Thread.sleep(1000);
		System.out.println("END");
		socket.close();
		os.close();

	}
}
