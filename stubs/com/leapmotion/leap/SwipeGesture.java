/*
 * Stand-in for the Leap Motion SDK's SwipeGesture, for machines without the device: a swipe named
 * in a line of the frames text file that the stand-in Controller reads (see Gesture).
 */
package com.leapmotion.leap;

public class SwipeGesture extends Gesture {
    public SwipeGesture(Gesture gesture) {
        super(gesture);
    }

    public Vector direction() {
        return direction;
    }
}
