/*
 * Forwards writes and flushes to a wrapped stream and silently discards them while that stream is
 * null. Closing only flushes, so the wrapped stream stays open and usable afterwards.
 */
package belvivik.server;

import java.io.IOException;
import java.io.OutputStream;

public class ServerStream extends OutputStream
{
    /**
     * May be null; every method then returns at once without touching anything.
     */
    OutputStream out;

    public ServerStream(OutputStream out)
    {
        this.out = out;
    }

    @Override
    public void write(int chara) throws IOException
    {
        if (out == null)
            return;
        out.write(chara);
    }

    @Override
    public void write(byte[] bytea, int off, int len) throws IOException
    {
        if (out == null)
            return;
        out.write(bytea, off, len);
    }

    @Override
    public void flush() throws IOException
    {
        if (out == null)
            return;
        out.flush();
    }

    @Override
    public void close() throws IOException
    {
        // The stream is Client's and serves every run of the program, so it is only flushed.
        if (out == null)
            return;
        out.flush();
    }
}
