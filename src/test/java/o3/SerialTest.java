/*
 * Tests the serial object over a socat pseudo-terminal pair, whose peer end stands for the device,
 * and checks ByteQueue on its own.
 */
package o3;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;

public class SerialTest
{
    /** A socat pty pair standing in for a device at /dev/ttyS91, its other end at /tmp/serial-peer. */
    static Process ptyPair() throws Exception
    {
        // Removes any leftover link so socat can create it afresh.
        new File("/dev/ttyS91").delete();
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyS91",
                "pty,raw,echo=0,link=/tmp/serial-peer").start();
        // Waits up to 5 s (50 × 100 ms) for socat to create the peer link before the port is used.
        for (int i = 0; i < 50 && !new File("/tmp/serial-peer").exists(); i++)
            Thread.sleep(100);
        // Limits RXTX to this device, so the port list expected below holds just /dev/ttyS91.
        System.setProperty("gnu.io.rxtx.SerialPorts", "/dev/ttyS91");
        return socat;
    }

    @Test
    public void portIsListedWrittenAndRead() throws Exception
    {
        Process socat = ptyPair();
        try
        {
            Env.run("p = serial ! make. l = p ! portlist. p ! \"/dev/ttyS91\" openport. p ! \"hello\" outputdata.");
            assertEquals("[ \"/dev/ttyS91\" ]", Env.get("l").toString());
            try (FileInputStream peerIn = new FileInputStream("/tmp/serial-peer");
                    FileOutputStream peerOut = new FileOutputStream("/tmp/serial-peer"))
            {
                byte[] got = new byte[5];
                // readFully blocks until all five bytes written by outputdata arrive at the peer.
                new DataInputStream(peerIn).readFully(got);
                assertEquals("hello", new String(got, "US-ASCII"));
                peerOut.write("world".getBytes("US-ASCII"));
                OxObject p = Env.get("p");
                // Incoming bytes reach the queue on another thread, so this polls up to 5 s until
                // five are there before reading.
                for (int i = 0; i < 50 && ((OxSerialIO) p).queue.getSize() < 5; i++)
                    Thread.sleep(100);
                assertEquals("_true_", p.send("dataexist", new OxObject[0]).toString());
                assertEquals("world", p.send("readbytes", new OxNumber(5)).toString());
                p.send("closeport", new OxObject[0]);
            }
        } finally
        {
            socat.destroy();
        }
        // Opening a port that does not exist must set the status message and still let the script
        // reach after.
        Env.run("q = serial ! make. q ! \"/dev/ttyS99\" openport. after = 1.");
        assertEquals("Cannot open the serial port.", Env.status());
        assertEquals("1", Env.get("after").toString());
    }

    @Test
    public void bytesAboveHundredTwentySevenAndFlowControl() throws Exception
    {
        Process socat = ptyPair();
        try
        {
            Env.run("p = serial ! make. p ! \"/dev/ttyS91\" openport.");
            OxObject p = Env.get("p");
            try (FileOutputStream peerOut = new FileOutputStream("/tmp/serial-peer"))
            {
                // 200 is above the signed byte range, so the charcode check shows it comes back as
                // 200 and not as a negative value.
                peerOut.write(200);
                for (int i = 0; i < 50 && ((OxSerialIO) p).queue.getSize() < 1; i++)
                    Thread.sleep(100);
                assertEquals("200", p.send("readbytes", new OxNumber(1)).send("charcode", new OxObject[0]).toString());
            }
            p.send("closeport", new OxObject[0]);

            // The last argument asks for RTS/CTS flow control on the next port this object opens.
            OxObject rtscts = p.send("make", new OxObject[] { new OxNumber(1024), new OxNumber(9600), new OxNumber(8),
                    new OxNumber(1), new OxString("none"), new OxString("rtscts") });
            rtscts.send("openport", new OxString("/dev/ttyS91"));
            Process stty = new ProcessBuilder("stty", "-a", "-F", "/dev/ttyS91").start();
            String modes = new String(stty.getInputStream().readAllBytes(), "US-ASCII");
            // The leading space tells crtscts apart from -crtscts, which stty prints when the mode
            // is off.
            assertTrue(modes, modes.contains(" crtscts"));
            rtscts.send("closeport", new OxObject[0]);
        } finally
        {
            socat.destroy();
        }
    }

    @Test
    public void byteQueueDropsWhatDoesNotFitAndKeepsOrder()
    {
        // Capacity three: the fourth byte is dropped rather than written over the first.
        ByteQueue q = new ByteQueue(3);
        for (byte b = 1; b <= 4; b++)
            q.enqueue(b);
        assertEquals(3, q.getSize());
        assertEquals(1, q.dequeue());
        // One dequeue frees a slot, and 5 goes in behind 2 and 3.
        q.enqueue((byte) 5);
        assertEquals(2, q.dequeue());
        assertEquals(3, q.dequeue());
        assertEquals(5, q.dequeue());
        assertTrue(q.isEmpty());
        // dequeue on an empty queue returns 0 rather than throwing.
        assertEquals(0, q.dequeue());
    }
}
