/*
 * Makes the built-in commands of a script type callable by name. set puts each public method of
 * the class that takes (caller, args) into the type's method table under its lower-cased Java
 * name, so forward, leftturn, do_then or make become script names; names the class already put
 * keep the method they were given.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

public class CmdAlias {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void set(Class cls, String category, HashMap table) {
		for (Method m : cls.getMethods()) {
			String name = m.getName().toLowerCase();
			if (java.util.Arrays.equals(m.getParameterTypes(), OxObject.margs) && !table.containsKey(name)) {
				table.put(name, m);
			}
		}
	}
}
