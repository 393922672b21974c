/*
 * Stand-in for the Leap Motion SDK's HandList, for machines without the device: the hands of a
 * frame read from a text file by the stand-in Controller.
 */
package com.leapmotion.leap;

import java.util.ArrayList;

public class HandList {
    private final ArrayList<Hand> hands = new ArrayList<Hand>();

    void add(Hand hand) {
        hands.add(hand);
    }

    public int count() {
        return hands.size();
    }

    public Hand get(int index) {
        return hands.get(index);
    }
}
