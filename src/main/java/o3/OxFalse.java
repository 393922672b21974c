/*
 * Represents the script value false as an OxObject whose method table is a copy of OxObject's,
 * registered under the name OxFalse with the alias false. In a conditional chain, do_then given a
 * block returns this object without running the block, and do_else given a block returns a new
 * OxTrue. Any call without a block as first argument, and execute itself, yields the undefined
 * object.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The OxFalse class is the class that extends the OxObject class and treats false.
 */
public class OxFalse extends OxObject {

    private static final long serialVersionUID = 6077220884687191240L;

    static {
        try {
            // The table is cloned so that entries added for OxFalse stay out of the shared
            // OxObject table; any failure here is only printed to the error output.
            HashMap<String, Method> hm = (HashMap<String, Method>)methstab.get("OxObject").clone();
            methstab.put("OxFalse", hm);
            CmdAlias.set(OxFalse.class, "false", hm);
        } catch (Exception ex) {
            UI.printErr(ex.toString());
        }
    }

    public OxFalse() {
	cname = "OxFalse";
	setSelfProp();
	parent = OxRoot.getRoot();
    }

    public String getTypeName(){
	return "False";
    }

    public String getValueStr(){
	return "";
    }

    public String toString(){
	return "*false*";
    }
    
    /**
     * exec
     */
    public OxObject execute(OxObject self , OxObject[] arg) {
	return OxUndef.getUndef();
    }

    /**
     * do then
     */
    public OxObject do_then(OxObject self , OxObject[] arg) {
	if(arg.length >= 1 && arg[0] instanceof OxBlock){
	    return this;
	} else {
	    return OxUndef.getUndef();
	}
    }
    
    /**
     * do else
     */
    public OxObject do_else(OxObject self , OxObject[] arg) {
	if(arg.length >= 1 && arg[0] instanceof OxBlock){
	    return new OxTrue();
	} else {
	    return OxUndef.getUndef();
	}
    }


}
