/*
 * Hands Leap Motion tracking data to scripts. connect starts a Controller with an LMListener, which
 * writes the first hand's palm position, its finger count and the gestures of each frame into the
 * fields below; scripts read them with getinternalprop (lm ! "hand_x" getinternalprop). After a
 * frame with a hand in which a gesture flag is set, the handler that the root's lm*methods lists
 * name (circle, swipe, screentap, keytap) runs on this object, on the controller's thread. stop
 * removes the listener, which ends the controller's frames; ThreadTable.stopAll calls it.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

import com.leapmotion.leap.Controller;

public class OxLeapMotion extends OxObject {
    private static final long serialVersionUID = 5287614410232871903L;

    /**
     * The connected object, whose fields LMListener writes; set by connect.
     */
    static OxLeapMotion obj = null;

    transient Controller controller;
    transient LMListener listener;

    boolean got;
    int hand_x, hand_y, hand_z, fingers;
    boolean circle, circle_r, circle_l;
    boolean swipe, swipe_r, swipe_l;
    boolean stap, stap_l, stap_c, stap_r;
    boolean ktap, ktap_l, ktap_c, ktap_r;

    static {
        try {
            HashMap<String,Method> cmap = (HashMap<String,Method>) OxObject.methstab.get("OxObject").clone();
            methstab.put("OxLeapMotion", cmap);
            CmdAlias.set(OxLeapMotion.class, "leapmotion", cmap);
        }
        catch (Exception ex) {
            UI.printErr(ex.toString());
        }
    }

    public OxLeapMotion() {
        super();
        cname = "OxLeapMotion";
        setSelfProp();
        parent = OxRoot.getRoot();
    }

    public String getTypeName() {
        return UI.getMsg("LeapMotionObjName");
    }

    public String getValueStr() {
        return "";
    }

    public String toString() {
        return "[leapmotion]";
    }

    public OxObject connect(OxObject self, OxObject[] prm) {
        stop();
        obj = this;
        listener = new LMListener() {
            public void onFrame(Controller c) {
                super.onFrame(c);
                if (got) runHandlers();
            }
        };
        controller = new Controller();
        controller.addListener(listener);
        return this;
    }

    /**
     * Runs the handler of each gesture flag set by the last frame, when this object has one.
     */
    void runHandlers() {
        if (circle) runHandler(getLmCircleMethod(this));
        if (swipe) runHandler(getLmSwipeMethod(this));
        if (stap) runHandler(getLmScreenTapMethod(this));
        if (ktap) runHandler(getLmKeyTapMethod(this));
    }

    void runHandler(String name) {
        if (getProp(name) instanceof OxBlock) send(name, new OxObject[0]);
    }

    public static void stop() {
        if (obj != null && obj.controller != null) obj.controller.removeListener(obj.listener);
    }
}
