/*
 * Stand-in for the Leap Motion SDK's Vector, for machines without the device: positions and
 * directions of the frames that the stand-in Controller reads from a text file.
 */
package com.leapmotion.leap;

public class Vector {
    private final float x, y, z;

    public Vector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    /** The angle between the two vectors in radians, 0 when either has no length. */
    public float angleTo(Vector other) {
        double d = Math.sqrt((x * x + y * y + z * z) * (other.x * other.x + other.y * other.y + other.z * other.z));
        if (d == 0) return 0;
        return (float) Math.acos(Math.max(-1, Math.min(1, (x * other.x + y * other.y + z * other.z) / d)));
    }
}
