/*
 * Stand-in for the Leap Motion SDK's Frame, for machines without the device: one line of the
 * frames text file that the stand-in Controller reads (the format is in Controller), with at most
 * one hand.
 */
package com.leapmotion.leap;

public class Frame {
    private final HandList hands = new HandList();
    private final GestureList gestures = new GestureList();

    Frame(String line) {
        String[] w = line.trim().split("\\s+");
        if (w.length < 4) return;
        Vector palm = new Vector(Float.parseFloat(w[0]), Float.parseFloat(w[1]), Float.parseFloat(w[2]));
        hands.add(new Hand(palm, Integer.parseInt(w[3])));
        for (int i = 4; i < w.length; i++) {
            Gesture g = Gesture.of(w[i]);
            if (g != null) gestures.add(g);
        }
    }

    public HandList hands() {
        return hands;
    }

    public GestureList gestures() {
        return gestures;
    }
}
