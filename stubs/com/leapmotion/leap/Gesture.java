/*
 * Stand-in for the Leap Motion SDK's Gesture, for machines without the device: a gesture named by
 * a word in a line of the frames text file that the stand-in Controller reads. A circle carries
 * the finger's direction and the circle's normal (the same for circle_r, opposite for circle_l),
 * a swipe its direction (+x for swipe_r, -x for swipe_l).
 */
package com.leapmotion.leap;

public class Gesture {
    public enum Type { TYPE_SWIPE, TYPE_CIRCLE, TYPE_SCREEN_TAP, TYPE_KEY_TAP }

    final Type type;
    final Vector direction;
    final Vector normal;

    Gesture(Type type, Vector direction, Vector normal) {
        this.type = type;
        this.direction = direction;
        this.normal = normal;
    }

    Gesture(Gesture gesture) {
        this(gesture.type, gesture.direction, gesture.normal);
    }

    /** The gesture a word of the frames file names, or null for an unknown word. */
    static Gesture of(String word) {
        Vector down = new Vector(0, 0, -1);
        switch (word) {
            case "circle_r": return new Gesture(Type.TYPE_CIRCLE, down, down);
            case "circle_l": return new Gesture(Type.TYPE_CIRCLE, down, new Vector(0, 0, 1));
            case "swipe_r": return new Gesture(Type.TYPE_SWIPE, new Vector(1, 0, 0), null);
            case "swipe_l": return new Gesture(Type.TYPE_SWIPE, new Vector(-1, 0, 0), null);
            case "screentap": return new Gesture(Type.TYPE_SCREEN_TAP, down, null);
            case "keytap": return new Gesture(Type.TYPE_KEY_TAP, down, null);
            default: return null;
        }
    }

    public Type type() {
        return type;
    }
}
