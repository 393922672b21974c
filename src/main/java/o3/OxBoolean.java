/*
 * Wraps a boolean for scripts with equality, negation, and, or, a short-circuit andor and the
 * then/else hooks of dot notation. Every method returns a new object and leaves value unchanged.
 */
package o3;

import java.util.HashMap;

public class OxBoolean extends OxObject {

	/**
	 * 
	 */
	private static final long serialVersionUID = 759438904488068279L;
    boolean value;

    public OxBoolean(boolean b){
	value = b;
	this.cname = "OxBoolean";
	setSelfProp();
	parent = OxRoot.getRoot();
    }

    public String getTypeName(){
	return UI.getMsg("BooleanObjName");
    }

    public String getValueStr(){
	return "" + value;
    }

    public String toString(){
	// True prints here as _true_, while getValueStr gives plain true.
	return "_"+value+"_";
    }

    public boolean booleanValue(){
	return value;
    }

    public OxObject eq(OxObject recv,OxObject[] args){
	if ((args.length == 1) && (args[0] instanceof OxBoolean) ){
	    if (((OxBoolean)args[0]).booleanValue() == value) return new OxBoolean(true);
	    else return new OxBoolean(false);
	}else return new OxBoolean(false);
    }

    //ドット記法の「文」の中で使う。
    public OxObject do_then(OxObject recv,OxObject[] args){
	if (args.length != 0) return new OxFalse();
	return value ? new OxTrue() : new OxFalse();
    }

    //ドット記法の「文」の中で使う。
    public OxObject do_else(OxObject recv,OxObject[] args){
	if (args.length != 0) return new OxFalse();
	return !value ? new OxTrue() : new OxFalse();
    }

    public OxObject and(OxObject recv, OxObject[] args){
	OxBoolean ret = null;

	// Only a false OxBoolean argument makes the result false, and other types are skipped, so true
	// and 5 is true.
	if (value == true){
	    for (int i=0;i<args.length;i++){
		if ((args[i] instanceof OxBoolean) &&
		    (((OxBoolean)args[i]).booleanValue() == false) ){
		    ret = new OxBoolean(false);
		    break;
		}
	    }
	}else ret = new OxBoolean(false);

	if (ret == null) ret = new OxBoolean(true);
	return ret;
    }

    public OxObject or(OxObject recv, OxObject[] args){
	OxBoolean ret = null;

	// Mirror of and: false or 5 stays false.
	if (value == false){
	    for (int i=0;i<args.length;i++){
		if ((args[i] instanceof OxBoolean) &&
		    (((OxBoolean)args[i]).booleanValue() == true) ){
		    ret = new OxBoolean(true);
		    break;
		}
	    }
	}else ret = new OxBoolean(true);

	if (ret == null) ret = new OxBoolean(false);
	return ret;
    }

    // 自身がtrueならand、falseならorとして引数を評価する。真偽値以外が来たらfalse。
    public OxObject andor(OxObject recv, OxObject[] args){
	boolean retBool = this.value;
	for (int i=0;i<args.length;i++){
	    OxObject argelm = args[i];
	    // Blocks run one at a time here, so those after the deciding value never run; and and or
	    // never run blocks.
	    if (argelm instanceof OxBlock) argelm = ((OxBlock)argelm).execute(null,new OxObject[0]);
	    boolean halt = false;
	    if (argelm instanceof OxBoolean){
		retBool = ((OxBoolean)argelm).booleanValue();
		if      ((this.value == true)  && (retBool == false)) halt = true;
		else if ((this.value == false) && (retBool == true))  halt = true;
	    }else {
		retBool = false;
		break;
	    }
	    // Stops at the first value that differs from the receiver: true andor true, false gives
	    // false. With no arguments the receiver's value is returned.
	    if (halt){
		retBool = ! this.value;
		break;
	    }
	}
	return new OxBoolean(retBool);
    }

    public OxObject not(OxObject recv, OxObject[] args){
	return new OxBoolean(! value);
    }

    static {
	try {
	    HashMap methmap = (HashMap)OxBoolean.methstab.get("OxObject").clone();
	    methstab.put("OxBoolean", methmap);

	    methmap.put("eq", (OxBoolean.class).getMethod("eq", margs) );	    

	    CmdAlias.set(OxBoolean.class, "boolean", methmap);

	} catch (Exception ee){ UI.printErr(ee.toString());}
    }

}
