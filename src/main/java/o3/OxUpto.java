/*
 * Counted loop: exec runs the block given as first argument once for each value from init toward
 * limit, moving by step. Each run gets the current count as an OxNumber, and exec returns the
 * block's last result.
 */
package o3;

import java.util.HashMap;

public class OxUpto extends OxObject {

    private static final long serialVersionUID = -4112175588980869132L;
    double init, limit, step;

    static {
      try {
        HashMap m = (HashMap)methstab.get("OxObject").clone();
        methstab.put("OxUpto",m);
        CmdAlias.set(OxUpto.class, "upto", m);
      }
      catch (Exception ex) {
        UI.printErr(ex.toString());
      }
    }

    public OxUpto(double init, double limit, double step) {
        cname = "OxUpto";
        setSelfProp();
        parent = OxRoot.getRoot();
        this.init = init;
        this.limit = limit;
        this.step = step;
    }

    public String getTypeName() {
        return "Upto";
    }

    public String getValueStr() {
        return "";
    }

    public String toString() {
        return "[upto]";
    }

    public OxObject exec(OxObject self, OxObject[] args) {
        // Stays undef when the loop body never runs, for example when init already reaches limit.
        OxObject ret = OxUndef.getUndef();
        if (args.length < 1 || !(args[0] instanceof OxBlock)) {
            return OxUndef.getUndef();
        }
        // limit is exclusive: init 1, limit 4, step 1 runs with 1, 2, 3. A negative step counts
        // down, so 3 to 0 by -1 runs with 3, 2, 1. Step 0 runs nothing and returns undef.
        double count = init;
        if (step > 0) {
            for(; count < limit ; count+=step) {
                ret = ((OxBlock)args[0]).execute(null, new OxObject[] {new OxNumber(count)});
            }
        } else if (step < 0) {
            for(; count > limit ; count+=step) {
                ret = ((OxBlock)args[0]).execute(null, new OxObject[] {new OxNumber(count)});
            }
        }
        return ret;
    }
}
