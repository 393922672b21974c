/*
 * Stand-in for the Leap Motion SDK's Listener, for machines without the device: the callbacks the
 * stand-in Controller makes while it reads frames from a text file (see Controller).
 */
package com.leapmotion.leap;

public class Listener {
    public void onConnect(Controller controller) {
    }

    public void onFrame(Controller controller) {
    }
}
