/*
 * Represents the true value: execute and do_else run a block argument with no arguments, and
 * do_then hands off to the block's own do_then. A missing or non-block argument gives undefined.
 */
package o3;

import java.util.HashMap;

public class OxTrue extends OxObject{
	private static final long serialVersionUID = -4059279513745436356L;

	static{
		try{
			HashMap mt = (HashMap)methstab.get("OxObject").clone();
			methstab.put("OxTrue", mt);
			CmdAlias.set(OxTrue.class, "true", mt);
		}catch(Exception e){
			UI.printErr(e.toString());
		}
	}
	
	public OxTrue(){
		this.cname = "OxTrue";
		setSelfProp();
		this.parent = OxRoot.getRoot();
	}
	
	public String getTypeName(){
		return "True";
	}
	
	public String getValueStr(){
		return "";
	}
	
	public String toString(){
		return "*true*";
	}
	
	public OxObject execute(OxObject caller, OxObject[] argv){
		if(argv.length >= 1 && argv[0] instanceof OxBlock){
			return ((OxBlock)argv[0]).execute(null, new OxObject[]{});
		}
		return OxUndef.getUndef();
	}
	
	public OxObject do_else(OxObject caller, OxObject[] argv){
		if(argv.length >= 1 && argv[0] instanceof OxBlock){
			// Unlike execute, the block's result comes back wrapped in OxDone.
			return new OxDone(((OxBlock)argv[0]).execute(null, new OxObject[]{}));
		}
		return OxUndef.getUndef();
	}
	
	public OxObject do_then(OxObject caller, OxObject[] argv){
		if(argv.length >= 1 && argv[0] instanceof OxBlock){
			// Passes along the caller it received but drops the other arguments.
			return ((OxBlock)argv[0]).do_then(caller, new OxObject[]{});
		}
		return OxUndef.getUndef();
	}
	
}
