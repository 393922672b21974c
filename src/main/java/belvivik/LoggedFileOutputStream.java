/*
 * Copies all bytes written to it into one PrintStream that targets the ./log.txt file, opened for
 * appending, and the stream from Client.instance.getServerStream(). The constructor builds that
 * PrintStream and writes a header; writes and close are passed straight through.
 */
package belvivik;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import belvivik.server.Client;

public class LoggedFileOutputStream extends OutputStream
{
    PrintStream printStream;

    public LoggedFileOutputStream(String fileName)
    {
        // Slot 0 is the log file and slot 1 the server stream; if the file cannot be opened, a
        // null output stream fills slot 0 so the wrapper still gets two streams.
        OutputStream[] streams = new OutputStream[2];
        try
        {
            /***** logs *****/
            streams[0] = new FileOutputStream(out, true);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            streams[0] = OutputStream.nullOutputStream();
        }

        /***** server *****/
        streams[1] = Client.instance.getServerStream();
        printStream = new PrintStream(new MultiOutputStream(streams));

        printStream.println("\n-----\nFILE: " + fileName + "\nTIME: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " (" + System.currentTimeMillis() + ") " + System.getProperty("user.name") + "\n\n");
    }

    public static final File out = new File("./log.txt");

    @Override
    public void close() throws IOException
    {
        if (printStream == null)
            return;
        printStream.close();
    }

    @Override
    public void write(byte[] bytea) throws IOException
    {
        if (printStream == null)
            return;
        // PrintStream sets its error flag on failure instead of throwing, so a failing target
        // raises nothing here.
        printStream.write(bytea);
    }

    @Override
    public void write(byte[] bytea, int off, int len) throws IOException
    {
        if (printStream == null)
            return;
        printStream.write(bytea, off, len);
    }

    @Override
    public void write(int chara) throws IOException
    {
        if (printStream == null)
            return;
        printStream.write(chara);
    }

}
