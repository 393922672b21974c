/*
 * Stand-in for the Leap Motion SDK's Hand, for machines without the device: the palm position and
 * finger count of a line of the frames text file that the stand-in Controller reads.
 */
package com.leapmotion.leap;

public class Hand {
    private final Vector palm;
    private final FingerList fingers;

    Hand(Vector palm, int fingers) {
        this.palm = palm;
        this.fingers = new FingerList(fingers);
    }

    public Vector palmPosition() {
        return palm;
    }

    public FingerList fingers() {
        return fingers;
    }
}
