/*
 * Implements the script array type as a Vector of OxObjects with 1-based positions. Methods called
 * from scripts take (self, arg); add, insert, set, remove, clear and replace change this array and
 * return it, while make, copy, append and grep build new arrays. The method table is a copy of
 * OxObject's with four extra names and the alias array. The last array built with the no-argument
 * constructor becomes the parent for constructors that are given none.
 */
package o3;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * OxHash class handles arrays.
 */
public class OxHash extends OxObject {

    private static final long serialVersionUID = -8273314679780976448L;
    Vector<OxObject> value = new Vector<OxObject>();
    /**
     * Default parent for arrays made without an explicit parent; it is null until the no-argument
     * constructor has run once.
     */
    static OxHash prototype = null;

    static {
        try {
            HashMap<String, Method> hm = (HashMap<String, Method>)methstab.get("OxObject").clone();
            methstab.put("OxHash", hm);
            // The extra names map to replace, getMax, getMin and append in this class's own copy
            // of the table.
            hm.put("加工", OxHash.class.getMethod("replace", margs));
            hm.put("最大", OxHash.class.getMethod("getMax", margs));
            hm.put("最小", OxHash.class.getMethod("getMin", margs));
            hm.put("連結", OxHash.class.getMethod("append", margs));
            CmdAlias.set(OxHash.class, "array", hm);
        } catch (Exception ex) {
            UI.printErr(ex.toString());
        }
    }

public OxHash(){
	cname = "OxHash";
	setSelfProp();
	prototype = this;
	parent = OxRoot.getRoot();
    }

public OxHash(OxObject _parent, OxObject[] arg){
    this.parent = _parent;
	cname = "OxHash";
	setSelfProp();
	for(int i = 0; i < arg.length; i++){
	    // Adding at index i fills the vector in argument order, the same as appending.
	    value.add(i, arg[i]);
	}
    }

public OxHash(OxObject _parent, Vector<OxObject> v){
    this.parent = _parent;
    cname = "OxHash";
    setSelfProp();
    // The given vector is used as it is, not copied, so later changes to it show in this array;
    // null becomes an empty vector.
    value = v;
    if(value == null) value = new Vector<OxObject>();
}

public OxHash(OxObject[] arg){
    this(prototype, arg);
}

public OxHash(Vector<OxObject> v){
    this(prototype, v);
}

public OxHash(OxObject _parent){
    this(_parent, new OxObject[0]);
}

    public String getTypeName(){
        return UI.getMsg("ArrayObjName");
    }
    
    public String getValueStr(){
        return "";
    }

    public String getValuePropStr(){
        // Elements are separated by tabs inside brackets; an empty array gives "[", two tabs and
        // "]".
        String s = "[\t";
        for(Iterator<OxObject> e = value.iterator(); e.hasNext(); ){
            s += e.next().getValuePropStr();
            if(e.hasNext()) s += "\t";
        }
        s += "\t]";
        return s;
    }
    
    /**
     * return the value of this object as string
     */
    public String toString(){
        // An empty array gives "[" followed by two spaces and "]".
        String s = "[ ";
        for(Iterator<OxObject> e = value.iterator(); e.hasNext();){
            s += e.next().toString();
            if(e.hasNext()) s += " ";
        }
        s += " ]";
        return s;
    }
    
    /**
     * make a new array
     */
    public Object[] toStrAry(){
        // Returns an Object array of the elements themselves, not of their strings.
        return value.toArray();
    }
    
    /**
     * make a new array whose parent is this array.
     * Without arguments the elements of this array are copied.
     */
    public OxObject make(OxObject self , OxObject[] arg){
        return mkNewArray(this, arg);
}

    /**
     * copy method.
     * Makes a new array whose parent is the root object.
     * Without arguments the elements of this array are copied.
     */
    public OxObject copy(OxObject self , OxObject[] arg){
        return mkNewArray(OxRoot.getRoot(), arg);
    }
    
    OxObject mkNewArray(OxObject _parent, OxObject[] arg){
        Vector<OxObject>v = null;
        // Arguments become the new elements; with no arguments the vector is cloned, giving a new
        // vector that holds the same element objects.
        if(arg.length > 0) {
            v = new Vector<OxObject>();
            for(int i = 0; i < arg.length; i++){
                v.add(arg[i]);
            }
        } else {
            v = (Vector<OxObject>)value.clone();
        }
        return new OxHash(_parent, v);
    }

    /**
     * append objects
     * @param self
     * @param arg objects to append
     * @return the array object
     */
    public OxObject append(OxObject self , OxObject[] arg) {
        // Works on a clone, so this array is unchanged. Array arguments are flattened one level
        // and undefined values are skipped at both levels; [1, 2] with arguments 3 and [4, undef]
        // gives [1, 2, 3, 4], whose parent is self.
        Vector<OxObject> v = (Vector<OxObject>)value.clone();
        if(arg.length > 0){
            for(int i = 0; i < arg.length; i++){
                if(arg[i] instanceof OxHash){
                    Vector<OxObject> e = ((OxHash)arg[i]).value;
                    for(int j = 0; j < e.size(); j++){
                        if(!(e.get(j) instanceof OxUndef))
                            v.add(e.get(j));
                    }
                } else if(!(arg[i] instanceof OxUndef)) {
                    v.add(arg[i]);
                }
            }
        }
        return new OxHash(self, v);
    }

    /**
     * add objects to the end of the array
     * @param self
     * @param arg objects to append
     * @return the array object
     */
    public OxObject add(OxObject self , OxObject[] arg) {
        // Unlike append, arguments are added as they are, including arrays and undefined values,
        // and this array is changed.
        for(int i = 0; i < arg.length; i++) {
            value.add(arg[i]);
        }
        return this;
    }

    /**
     * Insert an object to the array
     * @param self
     * @param arg objects to append
     * @return the array object
     */
    public OxObject insert(OxObject self , OxObject[] arg) {
        if((arg.length >= 2) && (isToNumber(arg[0]))) {
            int pos = toInt(arg[0]);
            // pos is 1-based and may be size + 1 to insert at the end. Later arguments go in
            // consecutively, arg[i] at index pos + i - 2, so [a, b] with 2, x, y becomes [a, x, y,
            // b].
            if(pos <= 0 || pos > value.size() + 1) return this;
            for (int i = 1; i < arg.length; i++) {
                    value.add(pos + i - 2, arg[i]);
            }
        }
        return this;
    }

    /**
     * Set a value to the specified position
     * @param self
     * @param arg objects to append
     * @return the array object
     */
    public OxObject set(OxObject self , OxObject[] arg) {
        if((arg.length == 2) && (isToNumber(arg[0])) && toInt(arg[0]) > 0) {
            int pos = toInt(arg[0]);
            int size = value.size();
            // Setting past the end grows the vector; setSize pads with null, and the loop replaces
            // the padding with the undefined object. Size 2 with pos 5 makes indices 2 and 3
            // undefined and puts the value at index 4. A position below 1 leaves the array as it
            // is.
            if(pos > size) {
                value.setSize(pos);
                for(int i = size; i< pos ; i++) {
                    value.set(i, OxUndef.getUndef());
                }
            }
            value.set(pos - 1, arg[1]);
        }
        return this;
    }

    public OxObject clear(OxObject self , OxObject[] arg) {
        value.clear();
        return this;
    }


    /**
     * remove ojects from position
     * @param self
     * @param arg List of positions
     * @return the array object
     */
    public OxObject removePos(OxObject self , OxObject[] arg) {
        for(int i = 0; i < arg.length ; i++) {
            if((arg[i] instanceof OxNumber)) {
                // Positions are 1-based and removed one at a time in argument order, so later
                // positions apply to the shortened array; [a, b, c] with 1 and 2 removes a, then
                // c, leaving [b].
                value.remove(new OxNumber(toDouble(arg[i])).intValue() - 1);
            }
        }
        return this;
    }

    /**
     * remove ojects that matches specified values
     * @param self
     * @param arg List of values
     * @return the array object
     */
    public OxObject remove(OxObject self , OxObject[] arg) {
        return remove_sub(self, arg, false);
    }
    
    /**
     * remove ojects that matches specified values
     * @param self
     * @param arg List of values
     * @return the array object
     */
    public OxObject removeAll(OxObject self , OxObject[] arg) {
        return remove_sub(self, arg, true);
    }
    
    public OxObject remove_sub(OxObject self ,OxObject[] arg, boolean all) {
        for(int j = 0; j< arg.length; j++) {
            // Elements match an argument when they are the same object, equal numbers, equal
            // booleans, equal strings, or a number and a numeric string of equal value, so the
            // string "3" matches 3. The scan runs from the end, so removals do not shift indices
            // still to be visited; without all it stops after the match nearest the end for each
            // argument.
            for(int i = value.size() - 1; i  >= 0 ; i--) {
                OxObject v = value.elementAt(i);
                if((arg[j] == v) 
                        || (v instanceof OxNumber && arg[j] instanceof OxNumber
                            && ((OxNumber)arg[j]).doubleValue() == ((OxNumber)v).doubleValue() )
                        || (v instanceof OxBoolean && arg[j] instanceof OxBoolean
                            && ((OxBoolean)arg[j]).booleanValue() == ((OxBoolean)v).booleanValue() )
                        || (v instanceof OxString && arg[j] instanceof OxString
                            && ((OxString)arg[j]).toString().equals(((OxString)v).toString()))
                        || (   ((v instanceof OxString && arg[j] instanceof OxNumber) 
                            || (v instanceof OxNumber && arg[j] instanceof OxString))
                            && isToNumber(arg[j]) && isToNumber(v)
                            && toDouble(arg[j]) == toDouble(v)) ) {
                    value.remove(i);
                    if(!all) break;
                }
            }
        }
        return this;
    }


    /**
     * iterate this array.
     */
    public OxObject foreach(OxObject self , OxObject[] arg) {
        OxObject ans = OxUndef.getUndef();
        if(arg.length >= 1 && arg[0] instanceof OxBlock){
            OxBlock block = (OxBlock)arg[0];
            // The block receives the element, its 1-based position and this array; the result is
            // the last block result, or undefined when the array is empty or no block is given.
            OxObject a[] = new OxObject[3];
            for(int i = 0; i < value.size(); i++){
                a[0] = value.get(i);
                a[1] = new OxNumber(i + 1);
                a[2] = this;
                ans = block.execute(null, a);
            }
        }
        return ans;
    }

    /**
     * selecte objects according to condition
     * @param self
     * @param arg conditional block
     * @return selected objects
     */
    public OxObject grep(OxObject self , OxObject[] arg) {
        Vector<OxObject> v = new Vector<OxObject>();
        if(arg.length >= 1 && arg[0] instanceof OxBlock){
            OxBlock block = (OxBlock)arg[0];
            OxObject a[] = new OxObject[3];
            for(int i = 0; i < value.size(); i++){
                OxObject o = value.get(i);
                a[0] = o;
                a[1] = new OxNumber(i + 1);
                a[2] = this;
                OxObject ans = block.execute(null, a);
                // Only an OxBoolean true keeps an element; the new array's parent is this array.
                if(ans instanceof OxBoolean && ((OxBoolean)ans).booleanValue())
                    v.add(o);
            }
        }
        return new OxHash(this, v);
    }

    /**
     * replace existing objects with a return value.
     * @param self
     * @param arg function block with one return argument
     * @return the array object
     */
    public OxObject replace(OxObject self , OxObject[] arg) {
        Vector<OxObject> v = new Vector<OxObject>();
        if(arg.length >= 1 && arg[0] instanceof OxBlock){
            OxBlock block = (OxBlock)arg[0];
            OxObject a[] = new OxObject[3];
            for(int i = 0; i < value.size(); i++){
                a[0] = value.get(i);
                a[1] = new OxNumber(i + 1);
                a[2] = this;
                OxObject ans = block.execute(null, a);
                // Every block result is kept, whatever its type; without a block v stays empty, so
                // assigning it empties the array.
                v.add(ans);
            }
        }
        value = v; 
        return this;
    }

    /**
     * get item whose value is the greatest.
     *
     */
    public OxObject getMax(OxObject self , OxObject[] arg) {
        if(value.size() < 1) return OxUndef.getUndef();
        OxObject ans = value.get(0);
        for(int i = 1; i < value.size(); i++){
            OxObject a = value.get(i);
            // Numbers compare by their double values, so 2.7 is greater than 2.3. Any pair that is
            // not both numeric compares by toString in lexical order, so "9" is greater than "10".
            if(isToNumber(a) && isToNumber(ans)){
                if(a.toDouble(a) > ans.toDouble(ans))
                    ans = a;
            } else {
                if((a.toString()).compareTo(ans.toString()) > 0)
                    ans = a;
            }
        }
        return ans;
    }


    /**
     * get item whose value is the smallest.
     *
     */
    public OxObject getMin(OxObject self , OxObject[] arg) {
        if(value.size() < 1) return OxUndef.getUndef();
        OxObject ans = value.get(0);
        for(int i = 1; i < value.size(); i++){
            OxObject a = value.get(i);
            // Same comparison as getMax with the order reversed, including the lexical order for
            // pairs that are not both numeric.
            if(isToNumber(a) && isToNumber(ans)){
                if(a.toDouble(a) < ans.toDouble(ans))
                    ans = a;
            } else {
                if((a.toString()).compareTo(ans.toString()) < 0)
                    ans = a;
            }
        }
        return ans;
    }

    /**
     * make string by joining array objects.
     * @param self
     * @param arg delimiter
     * @return joined string
     */
    public OxObject join(OxObject self , OxObject[] arg) {
        StringBuffer s = new StringBuffer();
        String delim = null;
        // A delimiter that is not an OxString is ignored, and the elements are joined with nothing
        // between them.
        if(arg.length >= 1 && arg[0] instanceof OxString) delim = arg[0].toString();
        for(int i = 0; i < value.size(); i++){
            if(i > 0 && delim != null)
                s.append(delim);
            s.append(value.get(i).toString());
        }
        return new OxString(s.toString());
    }
    
    /**
     * get an object
     * @param self
     * @param arg one number
     * @return a object from arg
     */
    public OxObject get(OxObject self , OxObject[] arg) {
        if((arg.length == 1) && (isToNumber(arg[0]))) {
                // The position is 1-based and truncated to an int, so 2.9 reads index 1; a position
                // outside the array gives undefined.
                int pos = new OxNumber(toDouble(arg[0])).intValue() - 1;
                if(pos < 0 || pos >= value.size()) return OxUndef.getUndef();
                return value.get(pos);
        }
        return OxUndef.getUndef();
    }

    /**
     * get the length of this array
     * @param self
     * @param arg
     * @return the length of this array
     */
    public OxObject getSize(OxObject self , OxObject[] arg) {
        return new OxNumber(value.size());
    }
    
    public OxString toStr(OxObject self , OxObject[] arg) {
        String s = "";
        for(Enumeration<OxObject> e = value.elements(); e.hasMoreElements();){
            // Every element, the last included, is followed by a space.
            s = new String(s + e.nextElement().toString() + " ");
        }
        return new OxString(s);
    }

    public Vector<OxObject> getValue() {
        // Returns the live vector, so changes made by the caller alter this array.
        return value;
    }
}
