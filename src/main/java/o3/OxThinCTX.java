/*
 * Provides a lightweight scope for one call: parameter names are bound to the passed arguments,
 * extra arguments are kept for _rest, and declared local names start undefined. Names not held
 * here are read from and assigned to the parent.
 */
package o3;

import java.util.ArrayList;
import java.util.HashMap;

public class OxThinCTX extends OxObject{
	private static final long serialVersionUID = 6527500426273928919L;
	
	HashMap<String, OxObject> props = new HashMap<String, OxObject>();
	ArrayList<OxObject> rest = null;
	String[] localvar;

	public OxThinCTX(OxObject parent, String[] params, OxObject[] argv, String[] lcon){
		//args内の配列をノードクラス内にコピーする。(OxObjectのデータはそのまま移す)
		this.parent = parent;
		int i;
		// Binding is positional; a parameter without a matching argument gets no entry at all, so
		// reading it falls through to the parent.
		for(i = 0;i < params.length;i++){
			if(i < argv.length){
				props.put(params[i], argv[i]);
			}
		}
		// Surplus arguments go to _rest
		for(i = params.length;i < argv.length;i++){
			if(rest == null){rest = new ArrayList<OxObject>();}
			rest.add(argv[i]);
		}
		
		if(localvar==null && lcon != null){
			for(int j=0; j < lcon.length; j++){
				props.put(lcon[j], OxUndef.getUndef());
			}
			localvar = lcon;
		}
	}
	
	public String getTypeName(){
		return "OxThinCTX";
	}
	
	public String getValueStr(){
		return "";
	}
	
	public String toString(){
		return "[OxThinCTX]";
	}
	
	public OxObject getProp(String name){
		OxObject value = props.get(name);
		if(value != null){
			return value;		
		}else if(name.equals("_rest")){
			// A new array is built on every read from the surplus list, which stays null when no
			// extra arguments were passed.
			return new OxArray(OxRoot.getRoot().getProp(UI.getRsc("ArrayObjName")), rest);
		}else if(parent != null){
			return parent.getProp(name);
		}
		return OxUndef.getUndef();
	}	
	
	// Assigns locally if the name is defined here, otherwise delegates to the parent
	public void putProp(String name, OxObject obj){
		
		// Names not bound here, including unmatched parameters and _rest, never become local; with
		// no parent the assignment is dropped.
		if(props.get(name) != null){
			props.put(name, obj);
		}else if(parent != null){
			parent.putProp(name, obj);
		}
	}
}
