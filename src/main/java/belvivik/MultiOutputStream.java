/*
 * Duplicates output: each write, flush and close is passed to every stream of the array, in array
 * order. When one stream throws, that call stops there, and the streams after it in the array do
 * not receive it.
 */
package belvivik;

import java.io.IOException;
import java.io.OutputStream;

public class MultiOutputStream extends OutputStream
{
    /**
     * Holds the caller's array itself rather than a copy, so later changes to that array change
     * where output goes.
     */
    OutputStream[] streams;

    public MultiOutputStream(OutputStream[] streams)
    {
        this.streams = streams;
    }

    @Override
    public void write(int chara) throws IOException
    {
        for (OutputStream stream : streams)
            stream.write(chara);
    }

    @Override
    public void write(byte[] bytea, int off, int len) throws IOException
    {
        for (OutputStream stream : streams)
            stream.write(bytea, off, len);
    }

    @Override
    public void flush() throws IOException
    {
        for (OutputStream stream : streams)
            stream.flush();
    }

    @Override
    public void close() throws IOException
    {
        for (OutputStream stream : streams)
            stream.close();
    }
}
