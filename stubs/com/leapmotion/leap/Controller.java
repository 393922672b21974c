/*
 * Stand-in for the Leap Motion SDK's Controller, for machines without the device: instead of
 * tracking hands it reads frames from the text file named by the system property leap.frames
 * (java -Dleap.frames=FILE ...). addListener starts one thread, which calls each listener's
 * onConnect once the file is open and then onFrame for each line, 100 ms apart, until the file
 * ends or no listener is left. A missing or unreadable file is reported on stderr and no frame
 * comes. enableGesture does nothing: every gesture of a line is reported.
 *
 * One frame a line: "x y z fingers gesture...", the palm position in millimetres, the number of
 * fingers and any of the words circle_r (clockwise), circle_l, swipe_r (to the right), swipe_l,
 * screentap, keytap. A line with fewer than four words is a frame without a hand. Example:
 *
 *     10 200 -30 5
 *     12 210 -28 1 circle_r
 *
 *     40 190 0 5 swipe_l keytap
 */
package com.leapmotion.leap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Controller {
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private volatile Frame frame = new Frame("");
    private Thread thread;

    public boolean addListener(Listener listener) {
        listeners.add(listener);
        if (thread == null) {
            thread = new Thread(this::deliver);
            thread.start();
        }
        return true;
    }

    public boolean removeListener(Listener listener) {
        return listeners.remove(listener);
    }

    public void enableGesture(Gesture.Type type) {
    }

    public Frame frame() {
        return frame;
    }

    private void deliver() {
        String name = System.getProperty("leap.frames");
        try (BufferedReader in = new BufferedReader(new FileReader(String.valueOf(name)))) {
            for (Listener l : listeners) l.onConnect(this);
            String line;
            while ((line = in.readLine()) != null && !listeners.isEmpty()) {
                frame = new Frame(line);
                for (Listener l : listeners) l.onFrame(this);
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            System.err.println("Leap Motion stand-in: no frames from leap.frames=" + name + ": " + e);
        }
    }
}
