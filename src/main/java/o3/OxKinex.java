/*
 * Keeps a live body skeleton read from a line-based TCP text stream and hands it to scripts as
 * numeric properties. connect opens a socket and starts a KinexExec thread, which reads lines and
 * stores the latest line for each joint tag in per-joint string fields. get later splits those
 * stored lines on spaces and copies tokens 1 to 5 into x, y, z, sx and sy properties on a fresh
 * result object. The static running flag is shared between the command methods and the reader
 * thread, and stop only clears it, so the loop ends after its current read returns.
 */
package o3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.HashMap;

/** Kinect センサー関連コマンド
 */

public class OxKinex extends OxObject {
    private static final long serialVersionUID = -3159918520559946397L;
    /**
     * Static, so one flag governs every reader thread; it is set true just before a thread starts
     * and cleared by stop, and the loop checks it once per line read.
     */
    static boolean running = false;

    /**
     * Fixed port; only the host can be changed through connect's first argument.
     */
    int port = 8888;
    String serverName = "localhost";
    String line;

    /**
     * Each joint field holds the last raw line containing its tag, written by the reader thread
     * and parsed by get; the empty string means no line has arrived yet, and get treats that as no
     * data.
     */
    String head = "";
	String shoulderCenter = "";
	String shoulderLeft = "";
	String shoulderRight = "";
	String elbowLeft = "";	
	String elbowRight = "";
	String wristLeft = "";
	String wristRight = "";
	String handLeft = "";	
	String handRight = "";
	String spine = "";
	String hipCenter = "";
	String hipLeft = "";
	String hipRight = "";
	String kneeLeft = "";
	String kneeRight = "";
	String ankleLeft = "";
	String ankleRight = "";
	String footLeft = "";
	String footRight = "";
    
    /**
     * Created inside the reader thread from the socket current at thread start, and closed there
     * when the loop ends.
     */
    BufferedReader kis;
    Socket kinexSocket = null;
    transient Thread th;

    /**
     * Created once and reused, so each new Thread from connect runs the same Runnable against the
     * current socket and fields.
     */
    KinexExec ex = null;

    /**
     * Static reference to the most recently constructed instance, set in the constructor.
     */
    static OxKinex obj = null;

    static {
        try {
            // The command table starts as a copy of OxObject's table, so inherited commands stay
            // available and the additions below do not leak into the base table.
            HashMap<String,Method> cmap = (HashMap<String,Method>) OxObject.methstab.get("OxObject").clone();
            methstab.put("OxKinex", cmap);
            // Each command is registered under an English and a Japanese name that resolve to the
            // same Method.
            cmap.put("connect", OxKinex.class.getMethod("connect", margs));
            cmap.put("接続", OxKinex.class.getMethod("connect", margs));
            cmap.put("get", OxKinex.class.getMethod("get", margs));
            cmap.put("読む", OxKinex.class.getMethod("get", margs));
            CmdAlias.set(OxKinex.class, "kinex", cmap);
        }
        catch (Exception ex) {
            // Registration errors are only reported, so the class still loads, but commands added
            // after the failing step are missing from the table.
            UI.printErr(ex.toString());
        }
    }

    /**
     * Sets the command-table key, registers itself in the static obj field and attaches to the
     * root object as parent.
     */
    public OxKinex() {
	super();
        cname = "OxKinex";
        setSelfProp();
        obj = this;
        parent = OxRoot.getRoot();
    }

    public String getTypeName() {
        return UI.getMsg("KinexObjName");
    }

    public String getValueStr() {
        return "";
    }


    public String toString() {
        return "[kinex]";
    }

    /**
     * Returns this on success and the undefined value if the socket cannot be opened; in that case
     * no thread is started and running keeps the value stop gave it.
     */
    public OxObject connect(OxObject self,OxObject[] prm) {
        if (prm.length >= 1)
            serverName = prm[0].toString();

        // Clearing the flag first asks any earlier reader to exit; closing its socket ends its
        // pending readLine, and it is waited for so that it closes only its own reader and socket.
        stop();

        try {
            if (kinexSocket != null) { kinexSocket.close(); th.join(); }
            kinexSocket = new Socket(serverName,port);
        }
        catch (IOException | InterruptedException e) {
            System.out.println(e);
            return OxUndef.getUndef();
        }

        if (ex == null) {ex = new KinexExec();}
	// running must be true before start, otherwise the new thread's while check fails at once and
	// it closes the socket it just got.
	running = true;
        th = new Thread(ex);
        UI.thtbl.add(th);
	th.start();

	return this;
    }

    /**
     * Only the head line gates the result: if it is unset the undefined value is returned,
     * otherwise every other joint is added only when its own line has been received.
     */
    public OxObject get(OxObject self,OxObject[] prm) {
    	OxObject res  = new OxString("");
    	// Example: "<Head> 0.1 0.2 1.5 320 240" splits into six tokens, token 0 is the tag and is
    	// skipped, so head_x is 0.1, head_y 0.2, head_z 1.5, head_sx 320 and head_sy 240.
    	String[] ss = head.split(" ");
    	// An unset field splits to a single empty token, length 1, which fails this test.
    	if (ss.length > 1){
 		res.putProp("head_x", new OxNumber(ss[1]));
 		res.putProp("head_y", new OxNumber(ss[2]));
 		res.putProp("head_z", new OxNumber(ss[3]));
 		res.putProp("head_sx", new OxNumber(ss[4]));
 		res.putProp("head_sy", new OxNumber(ss[5]));

        	// The remaining joints repeat the same token mapping, with property names built from
        	// the lower-cased joint name.
        	String[] ss1 = shoulderCenter.split(" ");
    		if (ss1.length > 1){
	 		res.putProp("shouldercenter_x", new OxNumber(ss1[1]));
	 		res.putProp("shouldercenter_y", new OxNumber(ss1[2]));
	 		res.putProp("shouldercenter_z", new OxNumber(ss1[3]));
	 		res.putProp("shouldercenter_sx", new OxNumber(ss1[4]));
	 		res.putProp("shouldercenter_sy", new OxNumber(ss1[5]));
    		}
        	String[] ss2 = shoulderLeft.split(" ");
    		if (ss2.length > 1){
	 		res.putProp("shoulderleft_x", new OxNumber(ss2[1]));
	 		res.putProp("shoulderleft_y", new OxNumber(ss2[2]));
	 		res.putProp("shoulderleft_z", new OxNumber(ss2[3]));
	 		res.putProp("shoulderleft_sx", new OxNumber(ss2[4]));
	 		res.putProp("shoulderleft_sy", new OxNumber(ss2[5]));
    		}
        	String[] ss3 = shoulderRight.split(" ");
    		if (ss3.length > 1){
	 		res.putProp("shoulderright_x", new OxNumber(ss3[1]));
	 		res.putProp("shoulderright_y", new OxNumber(ss3[2]));
	 		res.putProp("shoulderright_z", new OxNumber(ss3[3]));
	 		res.putProp("shoulderright_sx", new OxNumber(ss3[4]));
	 		res.putProp("shoulderright_sy", new OxNumber(ss3[5]));
    		}
        	String[] ss4 = elbowLeft.split(" ");
    		if (ss4.length > 1){
	 		res.putProp("elbowleft_x", new OxNumber(ss4[1]));
	 		res.putProp("elbowleft_y", new OxNumber(ss4[2]));
	 		res.putProp("elbowleft_z", new OxNumber(ss4[3]));
	 		res.putProp("elbowleft_sx", new OxNumber(ss4[4]));
	 		res.putProp("elbowleft_sy", new OxNumber(ss4[5]));
    		}
        	String[] ss5 = elbowRight.split(" ");
    		if (ss5.length > 1){
	 		res.putProp("elbowright_x", new OxNumber(ss5[1]));
	 		res.putProp("elbowright_y", new OxNumber(ss5[2]));
	 		res.putProp("elbowright_z", new OxNumber(ss5[3]));
	 		res.putProp("elbowright_sx", new OxNumber(ss5[4]));
	 		res.putProp("elbowright_sy", new OxNumber(ss5[5]));
    		}
        	String[] ss6 = wristLeft.split(" ");
    		if (ss6.length > 1){
	 		res.putProp("wristleft_x", new OxNumber(ss6[1]));
	 		res.putProp("wristleft_y", new OxNumber(ss6[2]));
	 		res.putProp("wristleft_z", new OxNumber(ss6[3]));
	 		res.putProp("wristleft_sx", new OxNumber(ss6[4]));
	 		res.putProp("wristleft_sy", new OxNumber(ss6[5]));
    		}
        	String[] ss7 = wristRight.split(" ");
    		if (ss7.length > 1){
	 		res.putProp("wristright_x", new OxNumber(ss7[1]));
	 		res.putProp("wristright_y", new OxNumber(ss7[2]));
	 		res.putProp("wristright_z", new OxNumber(ss7[3]));
	 		res.putProp("wristright_sx", new OxNumber(ss7[4]));
	 		res.putProp("wristright_sy", new OxNumber(ss7[5]));
    		}
        	String[] ss8 = handLeft.split(" ");
    		if (ss8.length > 1){
	 		res.putProp("handleft_x", new OxNumber(ss8[1]));
	 		res.putProp("handleft_y", new OxNumber(ss8[2]));
	 		res.putProp("handleft_z", new OxNumber(ss8[3]));
	 		res.putProp("handleft_sx", new OxNumber(ss8[4]));
	 		res.putProp("handleft_sy", new OxNumber(ss8[5]));
    		}
        	String[] ss9 = handRight.split(" ");
    		if (ss9.length > 1){
	 		res.putProp("handright_x", new OxNumber(ss9[1]));
	 		res.putProp("handright_y", new OxNumber(ss9[2]));
	 		res.putProp("handright_z", new OxNumber(ss9[3]));
	 		res.putProp("handright_sx", new OxNumber(ss9[4]));
	 		res.putProp("handright_sy", new OxNumber(ss9[5]));
    		}
        	String[] ss10 = spine.split(" ");
    		if (ss10.length > 1){
	 		res.putProp("spine_x", new OxNumber(ss10[1]));
	 		res.putProp("spine_y", new OxNumber(ss10[2]));
	 		res.putProp("spine_z", new OxNumber(ss10[3]));
	 		res.putProp("spine_sx", new OxNumber(ss10[4]));
	 		res.putProp("spine_sy", new OxNumber(ss10[5]));
    		}
        	String[] ss11 = hipCenter.split(" ");
    		if (ss11.length > 1){
	 		res.putProp("hipcenter_x", new OxNumber(ss11[1]));
	 		res.putProp("hipcenter_y", new OxNumber(ss11[2]));
	 		res.putProp("hipcenter_z", new OxNumber(ss11[3]));
	 		res.putProp("hipcenter_sx", new OxNumber(ss11[4]));
	 		res.putProp("hipcenter_sy", new OxNumber(ss11[5]));
    		}
        	String[] ss12 = hipLeft.split(" ");
    		if (ss12.length > 1){
	 		res.putProp("hipleft_x", new OxNumber(ss12[1]));
	 		res.putProp("hipleft_y", new OxNumber(ss12[2]));
	 		res.putProp("hipleft_z", new OxNumber(ss12[3]));
	 		res.putProp("hipleft_sx", new OxNumber(ss12[4]));
	 		res.putProp("hipleft_sy", new OxNumber(ss12[5]));
    		}
        	String[] ss13 = hipRight.split(" ");
    		if (ss13.length > 1){
	 		res.putProp("hipright_x", new OxNumber(ss13[1]));
	 		res.putProp("hipright_y", new OxNumber(ss13[2]));
	 		res.putProp("hipright_z", new OxNumber(ss13[3]));
	 		res.putProp("hipright_sx", new OxNumber(ss13[4]));
	 		res.putProp("hipright_sy", new OxNumber(ss13[5]));
    		}
        	String[] ss14 = kneeLeft.split(" ");
    		if (ss14.length > 1){
	 		res.putProp("kneeleft_x", new OxNumber(ss14[1]));
	 		res.putProp("kneeleft_y", new OxNumber(ss14[2]));
	 		res.putProp("kneeleft_z", new OxNumber(ss14[3]));
	 		res.putProp("kneeleft_sx", new OxNumber(ss14[4]));
	 		res.putProp("kneeleft_sy", new OxNumber(ss14[5]));
    		}
        	String[] ss15 = kneeRight.split(" ");
    		if (ss15.length > 1){
	 		res.putProp("kneeright_x", new OxNumber(ss15[1]));
	 		res.putProp("kneeright_y", new OxNumber(ss15[2]));
	 		res.putProp("kneeright_z", new OxNumber(ss15[3]));
	 		res.putProp("kneeright_sx", new OxNumber(ss15[4]));
	 		res.putProp("kneeright_sy", new OxNumber(ss15[5]));
    		}
        	String[] ss16 = ankleLeft.split(" ");
    		if (ss16.length > 1){
	 		res.putProp("ankleleft_x", new OxNumber(ss16[1]));
	 		res.putProp("ankleleft_y", new OxNumber(ss16[2]));
	 		res.putProp("ankleleft_z", new OxNumber(ss16[3]));
	 		res.putProp("ankleleft_sx", new OxNumber(ss16[4]));
	 		res.putProp("ankleleft_sy", new OxNumber(ss16[5]));
    		}
        	String[] ss17 = ankleRight.split(" ");
    		if (ss17.length > 1){
	 		res.putProp("ankleright_x", new OxNumber(ss17[1]));
	 		res.putProp("ankleright_y", new OxNumber(ss17[2]));
	 		res.putProp("ankleright_z", new OxNumber(ss17[3]));
	 		res.putProp("ankleright_sx", new OxNumber(ss17[4]));
	 		res.putProp("ankleright_sy", new OxNumber(ss17[5]));
    		}
        	String[] ss18 = footLeft.split(" ");
    		if (ss18.length > 1){
	 		res.putProp("footleft_x", new OxNumber(ss18[1]));
	 		res.putProp("footleft_y", new OxNumber(ss18[2]));
	 		res.putProp("footleft_z", new OxNumber(ss18[3]));
	 		res.putProp("footleft_sx", new OxNumber(ss18[4]));
	 		res.putProp("footleft_sy", new OxNumber(ss18[5]));
    		}
        	String[] ss19 = footRight.split(" ");
    		if (ss19.length > 1){
	 		res.putProp("footright_x", new OxNumber(ss19[1]));
	 		res.putProp("footright_y", new OxNumber(ss19[2]));
	 		res.putProp("footright_z", new OxNumber(ss19[3]));
	 		res.putProp("footright_sx", new OxNumber(ss19[4]));
	 		res.putProp("footright_sy", new OxNumber(ss19[5]));
    		}
 	} else {
 	// Reached when no head line has been stored since the object was created.
 	return OxUndef.getUndef();
 	} 
 	// The result is an empty OxString that carries the joint values only as properties.
 	return res;
    }

    /**
     * Script-facing wrapper around the static stop; it returns this so calls can be chained.
     */
    public OxObject stop(OxObject self,OxObject[] prm) {
        stop();
        return this;
    }

    public static void stop() {
        running = false;
    }

    /**
     * Inner class, so it writes straight into the enclosing instance's socket, reader and joint
     * fields.
     */
    class KinexExec implements Runnable {
        public void run() {
            try {
 		
        	// The socket is read when the thread starts; a later connect closes it and waits for
        	// this reader to end before it replaces kinexSocket.
        	kis = new BufferedReader( new InputStreamReader(kinexSocket.getInputStream()));
                
                while (running) {
                    // Blocks until a full line arrives; at end of stream it yields null, so the
                    // length check below throws and the catch ends the loop.
                    line = kis.readLine();
                    System.out.println(line);
                    // Lines under 15 characters are dropped before any tag matching.
                    if (line.length() < 15) { continue; }
                   
                    // Tags are matched anywhere in the line and the first match wins, so a line is
                    // stored in at most one field and overwrites that field's earlier value.
                    if (line.indexOf("<Head>") >= 0 ) { head = line; } 
              	    else if (line.indexOf("<ShoulderCenter>") >= 0 ) { shoulderCenter = line; } 
              	    else if (line.indexOf("<ShoulderLeft>") >= 0 ) { shoulderLeft = line; } 
              	    else if (line.indexOf("<ShoulderRight>") >= 0 ) { shoulderRight = line; } 
              	    else if (line.indexOf("<ElbowLeft>") >= 0 ) { elbowLeft = line; } 
              	    else if (line.indexOf("<ElbowRight>") >= 0 ) { elbowRight= line; } 
              	    else if (line.indexOf("<WristLeft>") >= 0 ) { wristLeft= line; } 
              	    else if (line.indexOf("<WristRight>") >= 0 ) { wristRight= line; } 
              	    else if (line.indexOf("<HandLeft>") >= 0 ) { handLeft= line; } 
              	    else if (line.indexOf("<HandRight>") >= 0 ) { handRight= line; } 
              	    else if (line.indexOf("<Spine>") >= 0 ) { spine= line; } 
              	    else if (line.indexOf("<HipCenter>") >= 0 ) { hipCenter= line; } 
              	    else if (line.indexOf("<HipLeft>") >= 0 ) { hipLeft= line; } 
              	    else if (line.indexOf("<HipRight>") >= 0 ) { hipRight= line; } 
              	    else if (line.indexOf("<KneeLeft>") >= 0 ) { kneeLeft= line; } 
              	    else if (line.indexOf("<KneeRight>") >= 0 ) { kneeRight= line; } 
              	    else if (line.indexOf("<AnkleLeft>") >= 0 ) { ankleLeft= line; } 
              	    else if (line.indexOf("<AnkleRight>") >= 0 ) { ankleRight= line; } 
              	    else if (line.indexOf("<FootLeft>") >= 0 ) { footLeft= line; } 
              	    else if (line.indexOf("<FootRight>") >= 0 ) { footRight= line; }
                }
            } catch (Exception e) {
                System.out.println(e);
            }
            // Closing runs after the loop whether it ended by the flag or by an exception, and
            // only when both the reader and the socket exist.
            try {
                if (kis != null && kinexSocket != null) {
                    kis.close();
                    kinexSocket.close();
                }
            }
            catch (IOException e) {
                System.out.println(e);
            }
        }
    }
}
