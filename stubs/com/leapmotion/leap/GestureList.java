/*
 * Stand-in for the Leap Motion SDK's GestureList, for machines without the device: the gestures
 * named in a line of the frames text file that the stand-in Controller reads.
 */
package com.leapmotion.leap;

import java.util.ArrayList;

public class GestureList {
    private final ArrayList<Gesture> gestures = new ArrayList<Gesture>();

    void add(Gesture gesture) {
        gestures.add(gesture);
    }

    public int count() {
        return gestures.size();
    }

    public Gesture get(int index) {
        return gestures.get(index);
    }
}
