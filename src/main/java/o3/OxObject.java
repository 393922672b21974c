/*
 * Implements a prototype-style object model. Each object holds its own name-to-object property map
 * and a parent link, and a property lookup falls back through the parent chain until a null parent
 * yields an undefined value. A message sent by name goes to the remote peer when one is set and no
 * callback is active; otherwise it is resolved locally. Locally, a property holding a block runs
 * as a script method, and any other name is looked up in a static table of reflected Java methods
 * keyed by class name, climbing the parent chain. Every built-in takes (caller, args) so it fits
 * that reflective call. The rest renders objects as quoted, JSON-like or list text and parses
 * numbers written with fullwidth or other Unicode signs, digits and stops.
 */
package o3;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class of Ox objects
 */
public abstract class OxObject
		implements Cloneable, Serializable{
	private static final long serialVersionUID = -848873011030789906L;

	/**
	 * Key into methstab for this object's built-in methods. The constructor sets it to "OxObject",
	 * and the first invoke or listall reads it to fill mymeths.
	 */
	String cname;
	/**
	 * Holds only this object's own properties. Inherited ones are reached through parent in
	 * getProp and are copied in only when flatten runs.
	 */
	HashMap<String,OxObject> props = new HashMap<String,OxObject>();
	OxObject self = this;
	/**
	 * Per-object cache of this class's entry in methstab. Being transient, it is null again after
	 * deserialization and is refilled lazily on the next invoke.
	 */
	transient HashMap<String,Method> mymeths = null;

	/**
	 * My parent object
	 */
	transient OxObject parent = OxRoot.getRoot();

	/**
	 * remote object, null if local
	 */
	transient OxRemote remote = null;

	/**
	 * my object properties names to refer myself
	 */
	static String[] selfNames = null;

	/**
	 * Static, so one flag is shared by every object. While it is set, send always runs locally,
	 * even for objects that have a remote.
	 */
	static boolean inCallback = false;
	
    /**
     * Parameter signature (caller, argument array) that every reflected built-in method has.
     */
    static Class[] margs = {OxObject.class,OxObject[].class};

    /**
     * Maps a class name (cname) to a table from Ox-level method names to Java methods. invoke
     * consults the table for an object's cname first, then its parent's.
     */
    static HashMap<String,HashMap<String,Method>> methstab
    							= new HashMap<String,HashMap<String,Method>>();
    static {
    	// Registers OxObject's built-ins. Several Ox names can share one Java method: putprop and
    	// setprop both reach putProp(caller, args), and props maps to getprops.
    	try {
    		HashMap<String,Method> map = null;
			map = new HashMap<String,Method>();		//OxObject
			methstab.put("OxObject",map);
			// Each lookup needs the exact name and parameter types. A NoSuchMethodException from
			// any lookup skips every registration after it, because all of them share one try.
			map.put("eq",OxObject.class.getMethod("eq",
					new Class[] {OxObject.class,OxObject[].class}));
			map.put("add",OxObject.class.getMethod("add",
					new Class[] {OxObject.class,OxObject[].class}));
			map.put("props",OxObject.class.getMethod("getprops",
					new Class[] {OxObject.class,OxObject[].class}));
			map.put("getprop",OxObject.class.getMethod("getProp",
					new Class[] {OxObject.class,OxObject[].class}));
			map.put("putprop",OxObject.class.getMethod("putProp",
					new Class[] {OxObject.class,OxObject[].class}));
			map.put("setprop",OxObject.class.getMethod("putProp",
					new Class[] {OxObject.class,OxObject[].class}));
			map.put("removeprop",OxObject.class.getMethod("removeProp",
					new Class[] {OxObject.class,OxObject[].class}));
			map.put("propnames",OxObject.class.getMethod("getpropnames",
					new Class[] {OxObject.class,OxObject[].class}));
			map.put("sametype?",OxObject.class.getMethod("sameType",
					new Class[] {OxObject.class,OxObject[].class}));
		} catch(Exception ex) {
			// A failure is only printed, and the table keeps whatever entries were put before the
			// exception.
			UI.printErr(ex.toString());
    	}
    }
    
	/**
	 * Constructor
	 */
	public OxObject() {
		// The default parent is the root object, so lookups from a fresh object end at the root.
		this(OxRoot.getRoot());
	}

	/**
	 * @param parent parent object
	 */
	public OxObject(OxObject parent) {
		this.parent = parent;
		// Always "OxObject" here, which matches the methstab entry registered in the static block.
		cname = "OxObject";
	}

	/**
	 * setRemote
	 * @param remote remote obj
	 */
	public void setRemote(OxRemote remote) {
		this.remote = remote;
	}

	/**
	 * true if remote obj
	 * @return boolean
	 */
	public boolean isRemote() {
		return remote != null;
	}
	
	/**
	 * Look-up by property name
	 * @param name name
	 * @return Ox object
	 */
	public OxObject getProp(String name) {
		// A remote object answers the whole lookup, including any fallback, from the remote side
		// and never reads its local props.
		if (remote != null) {
			return remote.getProp(name);
		}
		OxObject value;
		OxObject obj;

		// Own properties are checked first, so a local property shadows a same-named one in any
		// ancestor.
		value = props.get(name);
		if (value != null) {
			return value;
		}
		// Indexed fallback. The greedy pattern splits at the last underscore followed by digits,
		// so "list_3" gives base "list" and index 3. Only this object's own props are searched for
		// the base.
		if (name.matches(".*_[0-9]+")) {
			String base = name.replaceFirst("^(.*)_([0-9]+)$","$1");
			String digits = name.replaceFirst("^(.*)_([0-9]+)$","$2");
			int num = Integer.valueOf(digits);

			obj = props.get(base);
			if (obj != null && obj instanceof OxArray) {
				int asize = ((OxNumber)((OxArray)obj).getSize(this,new OxObject[]{}))
										.intValue();
				// Indexes are 1-based and bounded by the array size. With an array of size 3,
				// "a_2" returns its element 2, while "a_0" or "a_5" fall through to the parent
				// lookup.
				if (num > 0 && asize >= num) {
					return ((OxArray)obj).get(this,
									new OxObject[] {new OxString(String.valueOf(num))});
				}
			}
		}
		// The parent gets the full original name, so the indexed form is tried again at each
		// level.
		if (parent != null) {
			return parent.getProp(name);
		}
		// Reached only at the end of the chain. The undefined value carries the missing name,
		// which invoke later prints in its error message.
		return OxUndef.getUndef(name);
	}

	/**
	 * Look-up by property name calling from user
	 * @param caller caller
	 * @param args args
	 * @return Ox object
	 */
	public OxObject getProp(OxObject caller,OxObject[] args) {
		// User-level getprop. With no argument it returns undefined; otherwise the first
		// argument's text is the name and extra arguments are ignored. Unlike putprop, the name is
		// not lowercased.
		if (args.length == 0) {
			return OxUndef.getUndef();
		}

		return getProp(args[0].toString());
	}

	/**
	 * Delete property
	 * @param caller caller
	 * @param args args
	 * @return self
	 */
	public OxObject removeProp(OxObject caller,OxObject[] args) {
		// Removes only from this object's own map, never from ancestors and never on the remote.
		// It returns this whether or not the key existed.
		if (args.length > 0) {
			props.remove(args[0].toString());
		}
		return this;		//(void)
	}

	/**
	 * Setting property calling from user
	 * @param caller caller
	 * @param args args
	 * @return self
	 */
	public OxObject putProp(OxObject caller, OxObject[] args) {
		// Needs both a name and a value, and returns undefined with fewer. The name is lowercased,
		// so putprop "Foo" stores "foo", and a later getProp("Foo") with the original case will
		// not find it.
		if (args.length <= 1) {
			return OxUndef.getUndef();
		}

		putProp(args[0].toString().toLowerCase(),args[1]);
		return this;		//(void)
	}

	/**
	 * Setting property
	 * @param name property name
	 * @param value value
	 */
	public void putProp(String name,OxObject value) {
		// A remote object forwards the write and keeps nothing locally.
		if (remote != null) {
			remote.putProp(name,value);
			return;
		}

		props.put(name,value);
	}

	/**
	 * send message/method with one argument
	 * @param name name
	 * @param arg arg
	 * @return Ox obj
	 */
	public OxObject send(String name, OxObject arg) {
		OxObject[] args = new OxObject[1];

		args[0] = arg;
		return send(name, args);
	}

	/**
	 * send message/method with argument vector
	 * @param name name
	 * @param argList arglist
	 * @return Ox obj
	 */
	public OxObject send(String name, Vector<OxObject> argList) {
		// Copies the vector into an array so all overloads end in the array form.
		OxObject[] args = new OxObject[argList.size()];

		for (int i=0; i<args.length; i++) {
			args[i] = argList.get(i);
		}
		return send(name, args);
	}

	/**
	 * send message/method
	 * @param name name
	 * @param args args
	 * @return Ox obj
	 */
	public OxObject send(String name, OxObject[] args) {
		// Runs locally when there is no remote, or while the shared callback flag is set, so code
		// running inside a callback does not go back to the remote.
		if (remote == null || isCallback()) {
			return localSend(name, args);
		} else {
			return remote.send(name, args);
		}
	}
	
	/**
	 * send message/method in local
	 * @param name name
	 * @param argList arglist
	 * @return Ox obj
	 */
	public OxObject localSend(String name, Vector<OxObject> argList) {
		OxObject[] args = new OxObject[argList.size()];

		for (int i=0; i<args.length; i++) {
			args[i] = argList.get(i);
		}
		return localSend(name, args);
	}

	/**
	 * send message/method in local
	 * @param name name
	 * @param args args
	 * @return Ox obj
	 */
	public OxObject localSend(String name, OxObject[] args) {
		// Defaults to the single-threaded form of a block call.
		return localSend(name, args, false);
	}

	/**
	 * send message/method in local with multithread
	 * @param name name
	 * @param args args
	 * @param multi boolean flag
	 * @return Ox obj
	 */
	public OxObject localSend(String name, OxObject[] args, boolean multi) {
		OxObject method;

		// Resolves the name through getProp, so a block stored here, in any ancestor, or as an
		// indexed array element runs with this object as receiver.
		method = getProp(name);
		if (method != null && method instanceof OxBlock) {
			OxBlock methodBlock = (OxBlock) method;
			return methodBlock.methodcall(this, args, multi);
		}
		// A number or string stored under the message name hides any built-in of that name:
		// sending it yields undefined instead of reaching invoke.
		if (method != null && method instanceof OxNumber) {
			return OxUndef.getUndef();
		}
		if (method != null && method instanceof OxString) {
			return OxUndef.getUndef();
		}
		// Anything else, including the undefined value from a failed lookup, goes to the reflected
		// built-ins.
		return invoke(name,args);
	}

	/**
	 * method invocation
	 * @param name name
	 * @param args args
	 * @return Ox obj
	 */
	public OxObject invoke(String name, OxObject[] args) {
		// When called without a caller, the receiver itself is passed as caller.
		return invoke(name, this, args);
	}

	/**
	 * method invocation with caller
	 * @param name name
	 * @param caller caller
	 * @param args args
	 * @return Ox obj
	 */
	public OxObject invoke(String name, OxObject caller, OxObject[] args) {
		// While UI.stopflag is set, every built-in call returns undefined at once.
		if (UI.stopflag) {
			return OxUndef.getUndef();
		}
		try {
			// Filled once per object from the shared table.
			if (mymeths == null) {
				mymeths = methstab.get(cname);
			}

			Method invmeth = mymeths.get(name);
			if (invmeth != null) {
				// The method runs on this object with (caller, args). Because parent.invoke passes
				// the same caller along, a built-in found higher up runs on the ancestor but still
				// sees the original caller.
				return (OxObject) (invmeth.invoke(this, new Object[] {caller, args}));
			} else if (parent == null
					|| OxUndef.isUndef(caller)) {
				// Error path, taken when the chain is exhausted or the caller is undefined. It
				// prints the missing name when the undefined value carries one.
				if (OxUndef.isUndef(caller)) {
					String undefname = ((OxUndef)caller).getNotFoundName();
					if (undefname != null) {
						UI.printErr("\""+undefname+"\"" + UI.getMsg("ErrorUndef")+'(' + '"' + name + '"' + ')');
					} else {
						UI.printErr(UI.getMsg("ErrorUndef") +'(' + '"' + name + '"' + ')');
					}
				} else {
					String cn;
					// If the caller is the very object stored under its own type name, it is
					// reported by that type name; otherwise by the property names under which it
					// can be found.
					if (caller.equals(caller.getProp(caller.getTypeName()))) {
						cn = caller.getTypeName();
					} else {
						cn = caller.getName();
					}
					UI.printErr('"' + name + '"' + UI.getMsg("ErrorFindMethod") +
							'(' + cn + ')');
				}
				return OxUndef.getUndef();
			} else {
				// Not in this class's table, so the search climbs one level with the same caller.
				return parent.invoke(name, caller, args);
			}
		} catch(Exception ex) {
			// The failure, or the exception the built-in threw, is shown, except while a stop
			// ends the run's threads.
			if (!UI.stopflag) {
				UI.printErr((ex.getCause() != null ? ex.getCause() : ex) + " (\"" + name + "\")");
			}
		}
		// Reached after any exception from reflection or from inside the built-in itself; such
		// failures yield undefined.
		return OxUndef.getUndef();
	}

	/**
	 * flatten parent object
	 */
	public void flatten() {
		// Copies inherited properties into this object's own map, skipping the root. The parent
		// link is left as it is.
		if (parent != null && parent != OxRoot.getRoot()) {
			parent.collect(props);
		}
	}

	/**
	 * collection object
	 * @param map output maps
	 */
	protected void collect(HashMap<String,OxObject> map)  {
		String key;
		for (Iterator<String> it = props.keySet().iterator();it.hasNext();){
			key = it.next();
			// Only missing keys are added. Since nearer ancestors are collected first, the nearest
			// definition of a key wins, and the receiver's own entries are never replaced.
			if (!map.containsKey(key)) {
				map.put(key,props.get(key));
			}
		}
		// Recursion stops before the root, so the root's properties are never copied.
		if (parent != null && parent != OxRoot.getRoot()) {
			parent.collect(map);
		}
	}

	/*
	 * you may override getName()
	 */
	/**
	 * getName
	 * @return name
	 */
	protected String getName() {
		return getName(this);
	}

	/**
	 * getName
	 * @param obj Ox obj
	 * @return name
	 */
	protected String getName(OxObject obj) {
		// Collects every property name under which obj is stored, in this object and its
		// ancestors, joined with ", ".
		String ret;
		String nameP;

		ret = null;
		// A thin context object is named through its parent.
		if (obj instanceof OxThinCTX) {
			obj = obj.parent;
		}
		if (obj == OxRoot.getRoot()) {
			return UI.getMsg("RootObjName");
		}
		if (OxUndef.isUndef(obj)) {
			return UI.getMsg("UndefObjName");
		}
		
		// Self-name entries are skipped because every object that ran setSelfProp stores itself
		// under them. selfNames must already be loaded, since it is iterated without a null check.
		for (Iterator<String> it = props.keySet().iterator(); it.hasNext(); ) {
			String name = it.next();
			if (obj == props.get(name)) {
				boolean f = false;
				for (int i = 0; i < selfNames.length; i++) {
					if (name.equals(selfNames[i])) {
						f = true; break;
					}
				}
				if (!f) {
					if (ret == null) {
						ret = name;
					} else {
						// A name found later is prepended, so names within one object come out in
						// reverse HashMap iteration order.
						ret = name + ", " + ret;
					}
				}
			}
		}
		// Ancestor names are placed before this object's own. For example, if the root holds obj
		// as "a" and this object holds it as "b", the result is "a, b".
		if (this != OxRoot.getRoot()) {
			nameP = parent.getName(obj);
			if (ret == null) {
				ret = nameP;
			} else if (nameP != null) {
				ret = nameP + ", " + ret;
			}
		}
		if (ret == null) {
			// An object found under no name at all yields the empty string.
			ret = "";
		} 
		return ret;
	}

	public void setInCallback(boolean flag) {
		// Sets the static flag, so the change affects every object, not just this one.
		inCallback = flag;
	}

	public boolean isCallback() {
		return inCallback;
	}
	
	/**
	 * return type name
	 * @return type name
	 */
	abstract public String getTypeName();

	/**
	 * return value
	 * @return value
	 */
	abstract public String getValueStr();

	/**
	 * toString
	 * @return object string
	 */
	abstract public String toString();

	/**
	 * @param seen loop
	 * @return object string
	 */
	public String toString(HashSet<OxObject> seen) {
		// The base version ignores seen. Container subclasses can use it to stop at cycles.
		return this.toString();
	}

	/**
	 * return value string
	 * @return value string
	 */
	public String getValuePropStr() {
		// Returns the value text wrapped in double quotes.
		return escape(getValueStr());
	}
	
	/**
	 * escape string
	 * @param str string
	 * @return string
	 */
	String escape(String str) {
		// Only double quotes are escaped. For example, ab"c becomes "ab\"c" including the outer
		// quotes.
		if (str.indexOf("\"") >= 0) {
			StringBuffer sb = new StringBuffer();

			for (int i=0; i<str.length(); i++) {
				if (str.charAt(i) == '"') {
					sb.append("\\\"");
				} else {
					sb.append(str.charAt(i));
				}
			}
			str = '"'+sb.toString()+'"';
			return str;
		}
		return '"'+str+'"';
	}

	/**
	 * listall props
	 * @param caller caller
	 * @param args args
	 * @return self
	 */
	public OxObject listall(OxObject caller,OxObject[] args) {
		if (mymeths == null) {
			mymeths = methstab.get(cname);
		}

		// Prints this object's own properties, self-name entries included, straight to standard
		// output rather than through UI.
		for (Iterator<String> it = props.keySet().iterator(); it.hasNext(); ) {
			String key = it.next().toString();
			System.out.println(key + ": " + props.get(key));
		}

		return this;		//(void)
	}

	/**
	 * test equality
	 * @param caller caller
	 * @param args args
	 * @return ox bool
	 */
	public OxObject eq(OxObject caller,OxObject[] args) {
		// Tests identity only, so two distinct objects with equal content compare unequal here.
		if (args.length >= 1 && args[0] == this) {
			return new OxBoolean(true);
		}
		return new OxBoolean(false);
	}

	/**
	 * add operation
	 * @param caller caller
	 * @param args args
	 * @return result
	 */
	public OxObject add(OxObject caller, OxObject[] args) {
		// If both sides look numeric, this object's text is parsed to a double and the addition is
		// handed to OxNumber.add. So a string "12" plus a number goes down the numeric path.
		if (isToNumber(this)
		&&  args.length == 1
		&&  isToNumber(args[0])) {
			return new OxNumber(doubleValue(toString()))
						.add(caller, args);
		}
		// Otherwise, with exactly one argument, the two texts are joined: "ab" plus 3 gives "ab3".
		// Any other argument count yields undefined.
		if (args.length == 1) {
			return new OxString(this.toString()+args[0].toString());
		}
		return OxUndef.getUndef();
	}

	/**
	 * double value
	 * @param str string
	 * @return double
	 */
	public double doubleValue(String str) {
		// Any parse failure, including the exception an empty string raises in strToDouble, yields
		// 0.
		double ret = 0;

		try {
			ret = strToDouble(str);
		} catch(Exception ex) {
		}
		return ret;
	}

	/**
	 * int value
	 * @param str string
	 * @return int
	 */
	public int intValue(String str) {
		int ret = 0;

		try {
			// The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
			ret = (int) strToDouble(str);
		} catch(Exception ex) {
		}
		return ret;
	}

	/**
	 * get internal javaland property
	 * @param caller caller
	 * @param args args
	 * @return Ox object
	 */
	public OxObject getInternalProp(OxObject caller, OxObject[] args) {
		// Reads a field by name through reflection. getDeclaredField sees only fields declared by
		// the runtime class itself, not inherited ones.
		if (args.length < 1) {
			return OxUndef.getUndef();
		}
		if (!(args[0] instanceof OxString)) {
			return OxUndef.getUndef();
		}
		try {
			Field fld = getClass().getDeclaredField(args[0].toString());
			fld.setAccessible(true);

			// Only the listed field types are mapped to Ox values. A missing field, an unlisted
			// type or any access error yields undefined.
			if (fld.getType() == boolean.class) {
				return new OxBoolean(fld.getBoolean(this));
			} else if (fld.getType() == int.class) {
				return new OxNumber(fld.getInt(this));
			} else if (fld.getType() == float.class) {
				return new OxNumber(fld.getFloat(this));
			} else if (fld.getType() == double.class) {
				return new OxNumber(fld.getDouble(this));
			} else if (fld.getType() == String.class) {
				return new OxString((String) fld.get(this));
			} else if (fld.getType() == java.awt.Color.class) {
				return new OxColor((java.awt.Color) fld.get(this));
			} else if (fld.getType() == OxColor.class) {
				// An OxColor field is returned as the stored object itself, not wrapped in a new
				// one.
				return (OxColor) (fld.get(this));
			}
		} catch(Exception ex) {
		}
		return OxUndef.getUndef();
	}

	/**
	 * get type name of internal javaland property
	 * @param caller caller
	 * @param args args
	 * @return Ox object
	 */
	public OxObject getInternalPropType(OxObject caller, OxObject[] args) {
		// No argument, or one that is not a string, gives an empty string. A missing field gives
		// undefined, and an unlisted type gives "other".
		if (args.length < 1) {
			return new OxString("");
		}
		if (!(args[0] instanceof OxString)) {
			return new OxString("");
		}
		Field fld;
		try {
			fld = getClass().getDeclaredField(args[0].toString());
		} catch(Exception ex) {
			return OxUndef.getUndef();
		}
		fld.setAccessible(true);

		if (fld.getType() == boolean.class) {
			return new OxString("boolean");
		} else if (fld.getType() == int.class) {
			return new OxString("integer");
		} else if (fld.getType() == float.class) {
			return new OxString("float");
		} else if (fld.getType() == double.class) {
			return new OxString("double");
		} else if (fld.getType() == String.class) {
			return new OxString("String");
		} else if (fld.getType() == java.awt.Color.class) {
			return new OxString("Color");
		} else if (fld.getType() == OxColor.class) {
			return new OxString("OxColor");
		}
		return new OxString("other");
	}

	/**
	 * set self property
	 */
	public void setSelfProp() {
		// selfNames is loaded once from the "SelfNames" resource and shared by all objects. Each
		// name is then bound to this object, which is why the listings leave those names out.
		if (selfNames == null) {
			selfNames = UI.getRscs("SelfNames");
		}

		for (int i = 0; i < selfNames.length; i++) {
			putProp(selfNames[i],this);
		}
	}
	
	/**
	 * return parent object
	 * @param caller caller
	 * @param args args
	 * @return object
	 */
	public OxObject getparent(OxObject caller,OxObject[] args) {
		return parent;
	}

	/**
	 * return property names
	 * @param caller caller
	 * @param args args
	 * @return OxArray
	 */
	public OxObject getpropnames(OxObject caller, OxObject[] args) {
		// Lists only this object's own property names, without self names, in HashMap iteration
		// order.
		ArrayList<OxObject> list = new ArrayList<OxObject>();
		for (String name: props.keySet()) {
			boolean f = false;
			for (int i = 0; i < selfNames.length; i++) {
				if (name.equals(selfNames[i])) {
					f = true; break;
				}
			}
			if (!f) {
				list.add(new OxString(name));
			}
		}
		return new OxArray(list);
	}

	/**
	 * get string representation as json format
	 * @return string
	 */
	public String jsonprops() {
		return jsonprops(null);
	}

	/**
	 * get string representation as json format
	 * @param seen loop
	 * @return string
	 */
	public String jsonprops(HashSet<OxObject> seen) {
		// Builds JSON-like text with unquoted keys, for example { n:5, s:"hi" }. Other values are
		// quoted without escaping, and undefined becomes null.
		String result = "{ ";
		for (String name: props.keySet()) {
			OxObject value;
			boolean f = false;
			for (int i = 0; i < selfNames.length; i++) {
				if (name.equals(selfNames[i])) {
					f = true; break;
				}
			}
			if (!f) {
				value = props.get(name);
				String new_result = result + name + ":";
				if (value instanceof OxNumber || value instanceof OxBigInteger) {
					new_result += value.toString();
				} else if (value instanceof OxRoot
						|| value instanceof OxArray) {
					// Cycle guard. This object is added to seen only while one child is rendered
					// and then removed, so seen holds just the current path. A value already on
					// that path prints this object's type name instead of recursing.
					if (seen == null) {
						seen = new HashSet<OxObject>();
					}
					seen.add(this);
					if (seen.contains(value)) {
						new_result += getTypeName();
					} else {
						new_result += value.toString(seen);
					}
					seen.remove(this);
				} else if (value instanceof OxUndef) {
					new_result += "null";
				} else if (value instanceof OxBoolean) {
					// Underscores are stripped from the boolean's text.
					new_result += value.toString().replaceAll("_","");
				} else {
					new_result += "\"" + value.toString() + "\"";
				}
				result = new_result + ", ";
			}
		}
		// Removes the final ", ". With nothing listed, the result is "{  }".
		result = result.replaceFirst(", $","");
		result += " }";
		return result;
	}

	/**
	 * equal type
	 * @param caller caller
	 * @param args args
	 * @return ox bool
	 */
	public OxObject sameType(OxObject caller,OxObject[] args) {
		if (args.length >= 1
		 && getTypeName() == args[0].getTypeName()) {
			return new OxBoolean(true);
		}
		return new OxBoolean(false);
	}

	/**
	 * get prop object as list form
	 * @param caller caller
	 * @param args args
	 * @return Ox string
	 */
	public OxObject getprops(OxObject caller, OxObject[] args) {
		// Builds list text such as ((s "hi")(b <block form>)). Blocks render through prop_s_exp
		// with the same caller and args, and numbers are written unquoted.
		String result = "(";
		for (String name: props.keySet()) {
			OxObject value;
			boolean f = false;
			for (int i = 0; i < selfNames.length; i++) {
				if (name.equals(selfNames[i])) {
					f = true; break;
				}
			}
			if (!f) {
				value = props.get(name);
				String new_result = result + "(" + name + " ";
				if (value instanceof OxBlock) {
					new_result += ((OxBlock) value).prop_s_exp(caller, args);
				} else if (value instanceof OxNumber || value instanceof OxBigInteger) {
					new_result += value.toString();
				} else {
					new_result += "\"" + value.toString() + "\"";
				}
				result = new_result + ")";
			}
		}
		result += ")";
		return new OxString(result);
	}

	/**
	 * check string to number
	 * @param obj Ox obj
	 * @return boolean
	 */
	public boolean isToNumber(OxObject obj) {
		// Returns true when the text begins like a number: optional leading spaces, at most one
		// sign, digits, at most one decimal stop, then more digits. Scanning stops at the first
		// other character.
		char ch;

		if (obj instanceof OxNumber) {
			return true;
		}

		boolean ret = true;
		StringBuffer buf = new StringBuffer(obj.toString());
		int len = buf.length();
		int leadingsign = 0;
		int dig1 = 0;
		int dot = 0;
		int dig2 = 0;

		for (int i = 0; i < len; i++) {
			ch = buf.charAt(i);
			if (ch == 0x2212				//MINUS SIGN
			 || ch == 0xff0d				//FULLWIDTH HYPHEN-MINUS
			 ||ch == 0x002d					//HYPHEN-MINUS
			 || ch == 0x30fc				//KATAKANA-HIRAGANA PROLONGED SOUND MARK
			 ||ch == 0x002b					//PLUS
			 || ch == 0xff0b) {				//FULLWIDTH PLUS SIGN
				// A sign is accepted only before anything else has been counted, so "--1" and "1-"
				// are rejected.
				if (leadingsign > 0 || dig1 > 0
				 || dot > 0 || dig2 > 0 ) {	//not the first character
					ret = false;;
					break;
				}
				leadingsign++;
			} else if ((ch >= 0xff10 && ch <= 0xff19)		//FULLWIDTH DIGITS
					||  (ch >= 0x0030 && ch <= 0x0039)) {	//DIGITS
				if (dot==0) {
					dig1++;
				} else {
					dig2++;
				}
			} else if ((ch == 0x002e  || ch == 0xff0e	//PERIOD, FULLWIDTH FULL STOP
					|| ch == 0x3002	|| ch == 0x3002)) {	//IDEOGRAPHIC FULL STOP
				// A second stop rejects the text: "1.2.3" fails at the second period.
				if (dot > 0 || dig2 > 0) {
					ret = false;
					break;
				}
				dot++;
			} else if ((ch == 0x20 || ch == 0x3000)					//SPACE //IDEOGRAPHIC SPACE
					&&  (leadingsign == 0 && dig1 == 0)) {
				;
			} else {
				break;
			}
		}
		// At least one digit must come before any stop. So ".5" is false, while " -12.5kg" is true
		// because the scan ends at 'k' after two leading digits.
		if (dig1 == 0) {
			ret = false;
		}
		return ret;
	}

	/**
	 * to integer
	 * @param obj Ox obj
	 * @return integer
	 */
	public int toInt(OxObject obj) {
		// Numbers convert directly; any other object is parsed from its text, and a failure gives
		// 0.
		int numi = 0;
		if (obj instanceof OxNumber) {
			numi = ((OxNumber)obj).intValue();
		} else {
			numi = intValue(obj.toString());
		}
		return numi;
	}

	/**
	 * to double
	 * @param obj Ox obj
	 * @return double
	 */
	public double toDouble(OxObject obj) {
		double numi = 0;
		if (obj instanceof OxNumber) {
			numi = ((OxNumber)obj).doubleValue();
		} else {
			numi = doubleValue(obj.toString());
		}
		return numi;
	}
	
	/**
	 * to half numeric string
	 * @param str string
	 * @return string
	 */
	public String toHalfNumStr(String str) {
		// Maps fullwidth and other Unicode number characters to ASCII and cuts the text at the
		// first character that is not one of them. For example, fullwidth "１２．５" followed by a
		// letter gives "12.5".
		char ch;
		StringBuffer sb;
		int j;
		
		sb = new StringBuffer(str);
		j = sb.length();
		for (int i = 0; i < j; i++) {
			ch = sb.charAt(i);
			if (ch == '-' || ch == '+' ||
					(ch >= '0' && ch <= '9') || ch == '.') {
				;
			} else if (ch == 0x2212 || ch == 0xff0d	//MINUS SIGN, FULLWIDTH HYPHEN-MINUS
					|| ch == 0x30fc) {				//KATAKANA-HIRAGANA PROLONGED SOUND MARK
				sb.setCharAt(i,'-');
			} else if (ch == 0xff0b) {				//FULLWIDTH PLUS SIGN
				sb.setCharAt(i,'+');
			} else if (ch >= 0xff10 && ch <= 0xff19) {
				sb.setCharAt(i,(char) (ch - 0xff10 + '0'));
			} else if (ch == 0xff0e || ch == 0x3002	//FULLWIDTH FULL STOP, IDEOGRAPHIC FULL STOP
					|| ch == 0x30fb) {				//KATAKANA MIDDLE DOT
				sb.setCharAt(i,'.');
			} else {
				j = i;
				break;
			}
		}
		// j starts at the full length, so text made only of number characters is returned whole.
		return sb.toString().substring(0,j);
	}

	/**
	 * string to double
	 * @param strarg string
	 * @return double
	 */
	public double strToDouble(String strarg) {
		char ch;
		StringBuffer sb;
		int j = 0;
		String str = null;
		// The sign is kept apart from the digits. One leading minus-like character is removed
		// before the prefix checks, so "-0x1F" parses as -31.
		double sign = 1;

		sb = new StringBuffer(strarg);
		// The input must be non-empty, because charAt(0) throws on an empty string. doubleValue
		// and intValue catch that and return 0.
		ch = sb.charAt(0);
		if (ch == '-' || ch == 0x2212				//MINUS SIGN
				|| ch == 0xff0d						//FULLWIDTH HYPHEN-MINUS
				|| ch == 0x30fc) {					//KATAKANA-HIRAGANA PROLONGED SOUND MARK
			sign = -1;
			sb.deleteCharAt(0);
		}
		j = sb.length();
		// Hex branch, which needs at least one character after the prefix. Digits are scanned up
		// to the first non-hex character, and fullwidth digits and letters are converted in place.
		if (j > 2
				&& ((ch = sb.charAt(0)) == '0' || ch == 0xff10)
				&& ((ch = sb.charAt(1)) == 'x' || ch == 'X'
				|| ch == 0xff58 || ch == 0xff38)) {	//'x', 'X', FULLWITH x, FULLWIDTH X
			for (int i = 2; i < j; i++) {
				ch = sb.charAt(i);
				if ((ch >= '0' && ch <= '9')
					|| (ch >= 'a' && ch <= 'f')
					|| (ch >= 'A' && ch <= 'F')) {
					;
				} else if (ch >= 0xff10 && ch <= 0xff19) {
					sb.setCharAt(i,(char) (ch - 0xff10 + '0'));
				} else if (ch >= 0xff41 && ch <= 0xff46) {
					sb.setCharAt(i,(char) (ch - 0xff41 + 'a'));
				} else if (ch >= 0xff21 && ch <= 0xff26) {
					sb.setCharAt(i,(char) (ch - 0xff21 + 'A'));
				} else {
					j = i;
					break;
				}
			}
			str = sb.toString();
			// If no hex digit follows, as in "0xZZ", the result is 0. Values past the int range,
			// such as 0x80000000, make parseInt throw, which also yields 0.
			if (j > 2) {
				try {
					return ((double) (Integer.parseInt(str.substring(2,j),16)) * sign);
				} catch(Exception ex) {
					return 0;
				}
			}
			return 0;
		} else if (j > 2
				&& ((ch = sb.charAt(0)) == '0' || ch == 0xff10)
				&& ((ch = sb.charAt(1)) == 'b' || ch == 'B'
					|| ch == 0xff42 || ch == 0xff22)) {	//'b', 'B', FULLWITH b,FULLWIDTH B
			// Binary branch: "0b101" gives 5. A minus-like character among the digits is removed
			// and makes the result negative.
			for (int i = 2; i < j; i++) {
				ch = sb.charAt(i);
				if ((ch >= '0' && ch <= '1')) {
					;
				} else if (ch >= 0xff10 && ch <= 0xff11) {
					sb.setCharAt(i,(char) (ch - 0xff10 + '0'));
				} else if (ch == '-' || ch == 0x2212	//MINUS SIGN
						|| ch == 0xff0d					//FULLWIDTH HYPHEN-MINUS
						|| ch == 0x30fc) {				//KATAKANA-HIRAGANA PROLONGED SOUND MARK
					// The digits after it move back one place, so the scan and its end do too.
					sb.deleteCharAt(i--);
					j--;
					sign = -1;
				} else {
					j = i;
					break;
				}
			}
			str = sb.toString();
			if (j > 2) {
				try {
					return ((double) (Integer.parseInt(str.substring(2,j),2)) * sign);
				} catch(Exception ex) {
					return 0;
				}
			}
			return 0;
		} else {
			// Decimal branch. It normalizes characters the same way toHalfNumStr does, then cuts
			// at the first other character before parsing, so fullwidth "３.５m" gives 3.5.
			for (int i = 0; i < j; i++) {
				ch = sb.charAt(i);
				if (ch == '-' || ch == '+' ||
						(ch >= '0' && ch <= '9') || ch == '.') {
					;
				} else if (ch == 0x2212 || ch == 0xff0d	//MINUS SIGN, FULLWIDTH HYPHEN-MINUS
						|| ch == 0x30fc) {				//KATAKANA-HIRAGANA PROLONGED SOUND MARK
					sb.setCharAt(i,'-');
				} else if (ch == 0xff0b) {				//FULLWIDTH PLUS SIGN
					sb.setCharAt(i,'+');
				} else if (ch >= 0xff10 && ch <= 0xff19) {
					sb.setCharAt(i,(char) (ch - 0xff10 + '0'));
				} else if (ch == 0xff0e || ch == 0x3002
						|| ch == 0x30fb) {
					sb.setCharAt(i,'.');
				} else {
					j = i;
					break;
				}
			}
			// If no usable numeric prefix is left, Double.valueOf throws. The exception propagates
			// to the caller, which for doubleValue and intValue means 0.
			return Double.valueOf(sb.toString().substring(0,j)) * sign;
		}
	}

	/**
	 * callback function before put
	 */
	public void beforePut() {
	}

	/**
	 * callback function after put
	 */
	public void afterPut() {
	}

	/**
	 * callback function after getcopy
	 */
	public void afterGetcopy(UI gui) {
	}

	/**
	 * set parent
	 * @param parent parent object
	 */
	public void setParent(OxObject parent) {
		this.parent = parent;
	}

	/**
	 * get Blockchain relevant information
	 * @return RemoteStatus
	 */
	public RemoteStatus getRemoteStatus(){
		return null;
	}

	/**
	 * set blockchain relevant information
	 * @param rstat RemoteStatus
	 */
	public void setRemoteStatus(RemoteStatus rstat) {
	}

	/**
	 * get name relevant event handler
	 * @param caller caller
	 * @return name of button event handler
	 */
	public String getClickMethod(OxObject caller) {
		// Looks up the caller's handler for clicks by reading the list stored under
		// "eventmethods". The other event getters follow the same pattern with their own property
		// names.
		return getEventMethod(caller, "eventmethods");
	}

	/**
	 * get name relevant collision event handler
	 * @param caller caller
	 * @return name of collision event handler
	 */
	public String getCollisionMethod(OxObject caller) {
		return getEventMethod(caller, "collisionmethods");
	}

	/**
	 * get name relevant leap event handler
	 * @param caller caller
	 * @return name of leap event handler
	 */
	public String getLmCircleMethod(OxObject caller) {
		return getEventMethod(caller, "lmcirclemethods");
	}

	/**
	 * get name relevant leap event handler
	 * @param caller caller
	 * @return name of leap event handler
	 */
	public String getLmSwipeMethod(OxObject caller) {
		return getEventMethod(caller, "lmswipemethods");
	}

	/**
	 * get name relevant leap event handler
	 * @param caller caller
	 * @return name of leap event handler
	 */
	public String getLmScreenTapMethod(OxObject caller) {
		return getEventMethod(caller, "lmscreentapmethods");
	}

	/**
	 * get name relevant leap event handler
	 * @param caller caller
	 * @return name of leap event handler
	 */
	public String getLmKeyTapMethod(OxObject caller) {
		return getEventMethod(caller, "lmkeytapmethods");
	}

	/**
	 * get name relevant button event handler
	 * @param caller caller
	 * @param listName event method property name
	 * @return name of button event handler
	 */
	String getEventMethod(OxObject caller, String listName) {
		OxObject handlers;

		// The handler list is read from the caller, with inheritance through getProp, not from
		// this object.
		handlers = caller.getProp(listName);
		OxObject meth = null;
		String methname = null;
		// first listed name that resolves to a block wins
		if (handlers instanceof OxArray) {
			for (Iterator<OxObject> it = ((OxArray) handlers).getValue().iterator(); it.hasNext();) {
				// Each list entry is cast to OxString and used as a property name on the caller.
				OxObject idobj = ((OxString)(it.next()));
				methname = idobj.toString();
				meth = caller.getProp(methname);
				if (meth != null) {
					if (meth instanceof OxBlock) {
						break;
					}
				}
			}
		}
		// A missing or non-array list property, or an empty list, leaves meth null, so the result
		// is null.
		if (meth != null) {
			return methname;
		}
		return null;
	}
}
