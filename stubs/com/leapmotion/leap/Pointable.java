/*
 * Stand-in for the Leap Motion SDK's Pointable, for machines without the device: the finger that
 * draws a circle named in the frames text file that the stand-in Controller reads.
 */
package com.leapmotion.leap;

public class Pointable {
    private final Vector direction;

    Pointable(Vector direction) {
        this.direction = direction;
    }

    public Vector direction() {
        return direction;
    }
}
