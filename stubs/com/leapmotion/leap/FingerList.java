/*
 * Stand-in for the Leap Motion SDK's FingerList, for machines without the device: only the number
 * of fingers given in a line of the frames text file that the stand-in Controller reads.
 */
package com.leapmotion.leap;

public class FingerList {
    private final int count;

    FingerList(int count) {
        this.count = count;
    }

    public int count() {
        return count;
    }
}
