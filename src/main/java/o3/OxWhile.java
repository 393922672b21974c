/*
 * Loop object holding a condition block. execute evaluates the condition, runs the body block
 * passed as first argument while the condition yields OxBoolean true, and returns the body's last
 * result, or undef if the body never ran.
 */
package o3;

import java.util.HashMap;

public class OxWhile extends OxObject {
    private static final long serialVersionUID = 7010319294346276021L;
    OxBlock cond;

    static {
      try {
        HashMap m = (HashMap)methstab.get("OxObject").clone();
        methstab.put("OxWhile",m);
        CmdAlias.set(OxWhile.class, "while", m);
      }
      catch (Exception ex) {
        UI.printErr(ex.toString());
      }
    }

    public OxWhile(OxBlock cond) {
        cname = "OxWhile";
        setSelfProp();
        parent = OxRoot.getRoot();
        this.cond = cond;
    }

    public OxObject execute(OxObject self, OxObject[] args) {
        OxObject ret = OxUndef.getUndef();
        // Without a block argument the condition is never evaluated.
        if (args.length < 1 || !(args[0] instanceof OxBlock)) {
            return OxUndef.getUndef();
        }
        for (;;) {
            OxObject condValue = cond.execute(null, new OxObject[]{});
            // Any result other than OxBoolean true ends the loop; a number or undef from the
            // condition stops it at once.
            if ((condValue instanceof OxBoolean) && ((OxBoolean)condValue).booleanValue()) {
                ret = ((OxBlock)args[0]).execute(null, new OxObject[]{});
            } else {
                break;
            }
        }
        return ret;
    }

    public String getTypeName() {
        return "While";
    }

    public String getValueStr() {
        return "";
    }

    public String toString() {
        return "[" + cond + "]!while";
    }
}
