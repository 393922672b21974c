/*
 * Stands for the undefined value that lookups and operations return when they have no result. The
 * static block clones OxObject's method table, overrides the six comparison entries with this
 * class's methods, and binds the table to the alias "undef". getUndef() hands out one shared
 * instance and getNewUndef() replaces it. getUndef(String) builds a fresh instance that records
 * the name that was not found. Ordering comparisons always answer false, and equality holds only
 * between two undef values.
 */
package o3;

import java.util.HashMap;

public class OxUndef extends OxObject {
    private static final long serialVersionUID = 1262192813683649881L;
    /**
     * Shared instance returned by getUndef(); getNewUndef swaps it, so callers that already hold
     * the old one keep it.
     */
    static OxUndef undef = new OxUndef();
    String notFoundName;
    static {
      try {
        // Cloning keeps every inherited OxObject entry so that only the comparison methods
        // registered below differ for this type.
        HashMap m = (HashMap)methstab.get("OxObject").clone();
        methstab.put("OxUndef",m);
        m.put("gt",
              OxUndef.class.getMethod("gt", margs));
        m.put("lt",
              OxUndef.class.getMethod("lt", margs));
        m.put("ge",
              OxUndef.class.getMethod("ge", margs));
        m.put("le",
              OxUndef.class.getMethod("le", margs));
        m.put("eq",
              OxUndef.class.getMethod("eq", margs));
        m.put("ne",
              OxUndef.class.getMethod("ne", margs));
        CmdAlias.set(OxUndef.class, "undef", m);
      }
      catch (Exception ex) {
        UI.printErr(ex.toString());
      }
    }

    private OxUndef() {
        this(null);
    }

    private OxUndef(String name) {
        cname = "OxUndef";
        setSelfProp();
        notFoundName = name;
        parent = OxRoot.getRoot();
    }

    public static OxUndef getUndef(String name) {
        return new OxUndef(name);
    }

    public static OxUndef getUndef() {
        return undef;
    }

    public static OxUndef getNewUndef() {
        undef = new OxUndef();
        return undef;
    }
    
    public static boolean isUndef(OxObject obj) {
        // A null argument fails instanceof and so gives false.
        if (obj instanceof OxUndef) {
            return true;
        } else {
            return false;
        }
    }

    public String getTypeName() {
        return UI.msgRsc.getString("UndefObjName");
    }

    public String getValueStr() {
        return "";
    }

    public String toString() {
        return getTypeName();
    }

    public OxObject gt(OxObject self, OxObject[] args) {
        return new OxBoolean(false);
    }

    public OxObject lt(OxObject self, OxObject[] args) {
        return new OxBoolean(false);
    }

    public OxObject ge(OxObject self, OxObject[] args) {
        return new OxBoolean(false);
    }

    public OxObject le(OxObject self, OxObject[] args) {
        return new OxBoolean(false);
    }

    public OxObject eq(OxObject self, OxObject[] args) {
        // Needs exactly one argument: eq with [undef] gives true, while eq with [a number] or with
        // no arguments gives false.
        if (args.length==1 && args[0] instanceof OxUndef) {
            return new OxBoolean(true);
        }
        else {
            return new OxBoolean(false);
        }
    }

    public OxObject ne(OxObject self, OxObject[] args) {
        // ne with [a number] gives true; ne with [undef], or with zero or two arguments, gives
        // false, so ne is not the negation of eq when the argument count is wrong.
        if (args.length==1 && !(args[0] instanceof OxUndef)) {
            return new OxBoolean(true);
        }
        else {
            return new OxBoolean(false);
        }
    }

    public String getNotFoundName() {
        return notFoundName;
    }
}
