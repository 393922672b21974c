/*
 * Wraps an already computed value in a marker object whose execute returns that value. It absorbs
 * then and else calls by returning itself, so a chain of conditionals passes through it untouched.
 */
package o3;

import java.util.HashMap;

/**
 * 実行済みの値を保持する Done オブジェクト
 *
 */
public class OxDone extends OxObject {
	private static final long serialVersionUID = -3339616669096592166L;

	static {
		try {
			HashMap m = (HashMap) methstab.get("OxObject").clone();
			methstab.put("OxDone", m);
			CmdAlias.set(OxDone.class, "done", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	/**
	 * Returned unchanged by execute, which may be null if it was constructed with null.
	 */
	OxObject value;

	public OxDone(OxObject value) {
		cname = "OxDone";
		setSelfProp();
		this.value = value;
		this.parent = OxRoot.getRoot();
	}
	
	public String getTypeName() {
		return "Done";
	}
	
	public String getValueStr() {
		return "";
	}

	public String toString() {
		return "*done*";
	}

	public OxObject execute(OxObject owner, OxObject[] ob) {
		return value;
	}

	public OxObject do_then(OxObject owner, OxObject[] ob) {
		return this;
	}
	
	public OxObject do_else(OxObject owner, OxObject[] ob) {
		return this;
	}
}
