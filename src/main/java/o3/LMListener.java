/*
 * Feeds Leap Motion tracking data into the shared fields of OxLeapMotion.obj, which other code can
 * poll. On connect it enables four gesture types. On each frame it records the first hand's palm
 * position and finger count. It then clears all gesture flags and sets them again from the
 * gestures in that frame. When no hand is seen, only got is reset, so the other fields keep their
 * last values.
 */
package o3;

import com.leapmotion.leap.CircleGesture;
import com.leapmotion.leap.Controller;
import com.leapmotion.leap.Frame;
import com.leapmotion.leap.Gesture;
import com.leapmotion.leap.GestureList;
import com.leapmotion.leap.Hand;
import com.leapmotion.leap.Listener;
import com.leapmotion.leap.SwipeGesture;

class LMListener extends Listener{
  public void onInit(Controller controller){ }
  public void onConnect(Controller controller){
    // Gestures must be enabled on the controller, or frame.gestures() reports none of these types.
    controller.enableGesture(Gesture.Type.TYPE_SWIPE);
    controller.enableGesture(Gesture.Type.TYPE_CIRCLE);
    controller.enableGesture(Gesture.Type.TYPE_SCREEN_TAP);
    controller.enableGesture(Gesture.Type.TYPE_KEY_TAP);
  }
  public void onDisconnect(Controller controller){}
  public void onExit(Controller controller){}
  /**
   * Resets every gesture flag so that the flags set in onFrame reflect only the current frame.
   */
  void clearGesture(){
    OxLeapMotion.obj.circle=false;
    OxLeapMotion.obj.circle_r=false;
    OxLeapMotion.obj.circle_l=false;
    OxLeapMotion.obj.swipe=false;
    OxLeapMotion.obj.swipe_r=false;
    OxLeapMotion.obj.swipe_l=false;
    OxLeapMotion.obj.stap=false;
    OxLeapMotion.obj.stap_l=false;
    OxLeapMotion.obj.stap_c=false;
    OxLeapMotion.obj.stap_r=false;
    OxLeapMotion.obj.ktap=false;
    OxLeapMotion.obj.ktap_l=false;
    OxLeapMotion.obj.ktap_c=false;
    OxLeapMotion.obj.ktap_r=false;
  }
  public void onFrame(Controller controller){
    Frame frame = controller.frame();
    int i;
    OxLeapMotion.obj.got=false;
    // Returns before clearGesture, so position, finger and gesture fields still hold the last
    // frame that had a hand, and got alone marks them stale.
    if(frame.hands().count()==0)return;
    OxLeapMotion.obj.got=true;
    // Only the first hand in the list is read.
    Hand hand = frame.hands().get(0);
    // The int cast truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
    OxLeapMotion.obj.hand_x=(int)hand.palmPosition().getX();
    OxLeapMotion.obj.hand_y=(int)hand.palmPosition().getY();
    OxLeapMotion.obj.hand_z=(int)hand.palmPosition().getZ();
    OxLeapMotion.obj.fingers=hand.fingers().count();
    GestureList gesture;
    clearGesture();
    gesture = frame.gestures();
    for(i=0;i<gesture.count();i++){
      Gesture tmpGesture = gesture.get(i);//ジェスチャーを認識した時、けんしゅつされたgestureの内容を読み取る
      switch(tmpGesture.type()){
        case TYPE_CIRCLE://円ジェスチャー//
          CircleGesture circle = new CircleGesture(tmpGesture);
          OxLeapMotion.obj.circle=true;
          // An angle of π/4 (45°) or less between the finger's direction and the circle normal
          // sets circle_r, and anything wider sets circle_l.
          if((circle.pointable().direction().angleTo(circle.normal())) <= Math.PI/4) OxLeapMotion.obj.circle_r=true;
          else OxLeapMotion.obj.circle_l=true;
          break;
        case TYPE_SWIPE://スワイプジェスチャー//
          SwipeGesture swipe = new SwipeGesture(tmpGesture);
          OxLeapMotion.obj.swipe=true;
          // The sign of x picks the side: x=0.8 sets swipe_r, while 0 or a negative value sets
          // swipe_l, and two swipes in one frame can set both.
          if(swipe.direction().getX()>0)OxLeapMotion.obj.swipe_r=true;
          else OxLeapMotion.obj.swipe_l=true;
          break; 
        case TYPE_SCREEN_TAP: //スクリーンタップ//
          OxLeapMotion.obj.stap=true;
          break;
        case TYPE_KEY_TAP: //キータップ//
          OxLeapMotion.obj.ktap=true;
          break;
        default: 
          break;
      }
    }
  }
}
