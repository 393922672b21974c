/*
 * Gives scripts console input and output through the standard streams. puts prints all its
 * arguments with no separator and then one newline, and gets prints a prompt and reads one line
 * from standard input.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

public class OxStream extends OxObject
{
    private static final long serialVersionUID = -7700751005523022882L;
    static
    {
	try
	{
	    HashMap<String, Method> map = (HashMap<String, Method>) methstab.get("OxObject").clone();
	    methstab.put("OxStream", map);
	    map.put("gets", OxStream.class.getMethod("gets", margs));
	    map.put("puts", OxStream.class.getMethod("puts", margs));
	}
	catch(Exception e)
	{
	    UI.printErr(e.toString());
	}
    }
    public OxStream()
    {
	cname = "OxStream";
	setSelfProp();
	parent = OxRoot.getRoot();
    }
    public String getTypeName()
    {
	return UI.getMsg("ConsoleObjName");
    }
    public String getValueStr()
    {
	return "";
    }
    public String toString()
    {
	return "[stream]";
    }
    public OxObject puts(OxObject self, OxObject[] args)
    {
	for(int i = 0; i < args.length; i++)
	    System.out.print(args[i].toString());
	System.out.println();
	return this;
    }
    public OxObject gets(OxObject self, OxObject[] args)
    {
	System.out.print("gets> ");
	try
	{
	    int c;
	    // Reads one byte at a time until a newline or end of input and decodes the bytes in the
	    // platform charset. The newline is dropped, and at end of input whatever was read so far
	    // is returned, which may be empty.
	    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
	    while ((c = System.in.read()) != -1 && c != '\n')
		bytes.write(c);
	    return new OxString(bytes.toString());
	}
	catch(Exception e)
	{
	    return OxUndef.getUndef();
	}
    }
}
