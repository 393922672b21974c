/*
 * Stand-in for the Leap Motion SDK's CircleGesture, for machines without the device: a circle
 * named in a line of the frames text file that the stand-in Controller reads (see Gesture).
 */
package com.leapmotion.leap;

public class CircleGesture extends Gesture {
    public CircleGesture(Gesture gesture) {
        super(gesture);
    }

    public Pointable pointable() {
        return new Pointable(direction);
    }

    public Vector normal() {
        return normal;
    }
}
