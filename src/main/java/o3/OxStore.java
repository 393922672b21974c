/*
 * Lets scripts use a remote object store. The static block registers script-callable methods, and
 * connect looks up a RemoteStore over RMI using the host and the configured port and name. After
 * that, put, get and remove pass calls to the store and return this on success, or undef on any
 * failure or before a connection exists. Static maps shared by all instances record server objects
 * and registered callbacks until clearAll unregisters and empties them.
 */
package o3;

import java.lang.reflect.Method;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OxStore extends OxObject
{
    private static final long serialVersionUID = -3159918520559946397L;
    RemoteStore store = null; 
    static HashMap<RemoteObject, OxObject> servermap = new HashMap<RemoteObject, OxObject>();
    static HashMap<RemoteObject, RemoteCallback> callbacks = new HashMap<RemoteObject, RemoteCallback>();
    static
    {
	try
	{
	    // Starts from a copy of the base OxObject table, so the entries added here extend it
	    // without changing the base table that other classes copy.
	    HashMap<String, Method> map = (HashMap<String, Method>) methstab.get("OxObject").clone();
	    methstab.put("OxStore", map);
	    map.put("names", OxStore.class.getMethod("getNames", margs));
	    map.put("remove", OxStore.class.getMethod("remove", margs));
	    map.put("port?", OxStore.class.getMethod("getPort", margs));
	    CmdAlias.set(OxStore.class, "server", map);
	}
	catch(Exception e)
	{
	    UI.printErr(e.toString());
	}
    }

    public OxStore()
    {
	cname = "OxStore";
	setSelfProp();
	parent = OxRoot.getRoot();
    }
    public String getTypeName()
    {
	return UI.getMsg("ServerObjName");
    }
    public String getValueStr()
    {
	return "";
    }
    public String toString()
    {
	return getTypeName();
    }

    public OxObject getPort(OxObject self, OxObject[] args)
    {
	return new OxNumber(OxSystem.getSystem().getServerPortNo());
    }

    public String getNames()
    {
	if(store != null)
	{
	    try
	    {
		return store.getNameValueStr();
	    }
	    catch(Exception e)
	    {
		UI.printErr(e.toString());
		return "";
	    }
	}
	else
	    return "";
    }

    public OxObject getNames(OxObject self, OxObject[] args)
    {
	// Each line of the store's listing becomes one array element. When no store is connected, the
	// empty string still splits into one empty element, so the result holds a single empty string.
	String[] lines = getNames().split("\n");
	ArrayList result = new ArrayList();
	for(int i = 0; i < lines.length; i++)
	{
	    // keep only the name part before the first space
	    Matcher matcher = Pattern.compile(" .*").matcher(lines[i]);
	    String s = matcher.replaceAll("");
	    result.add(new OxString(s));
	}
	return new OxArray(result);
    }    


public OxObject connect(OxObject self, OxObject[] args)
{
    String host = "localhost";

    if(args.length >= 1)
    {
	host = args[0].toString();
	// A dotted four-group address written with full-width digits or dots is passed through
	// toHalfNumStr before the URL is built. Other host strings are used as given.
	if(host.matches("^([0-9０-９]{1,3})[.．]([0-9０-９]{1,3})[.．]([0-9０-９]{1,3})[.．]([0-9０-９]{1,3})$"))
	    host = toHalfNumStr(host);
    }

    String url = "rmi://" + host + ":" + OxSystem.getSystem().getServerPortNo() + "/" 
			    + OxSystem.getSystem().getServerPortName();
    try
    {    
	store = (RemoteStore)Naming.lookup(url);
    }
    catch(Exception e)
    {
	// If the first lookup fails for localhost, the editor's server option is selected when it is
	// off, and the lookup is tried once more. If that also fails, the option is cleared, an error
	// is printed and undef is returned.
	EditorPanel ed = UI.defaultmain.editorPanel;
	try
	{
	    if(host.matches("localhost") && ed != null && ! ed.isCserverSelected())
		ed.setCserverSelected(true);
	    store = (RemoteStore)Naming.lookup(url);
	}
	catch(Exception ee)
	{
	    if(ed != null)
		ed.setCserverSelected(false);
	    UI.printErr(UI.getMsg("ServerObjName") + " " + host + UI.getMsg("ConnectMsg"));
	    return OxUndef.getUndef();
	}
    }
    return this;
}    

public synchronized OxObject put(OxObject self, OxObject[] args)
{
    // args[0] is the key and args[1] the value. Background, melody and instrument values are never
    // stored.
    if(args.length < 2 || store == null || (args[1] instanceof OxBackground) || (args[1] instanceof OxMelodyCommon) || 
	(args[1] instanceof OxInstrumentCommon))
	return OxUndef.getUndef();

    OxObject obj = args[1];
    boolean wasVisible = false;
    try
    {
	// Holding the value's lock keeps beforePut, flatten, the remote put and afterPut together. A
	// GUI is hidden during the transfer and shown again only if it was visible before.
	synchronized(obj)
	{
	    obj.beforePut();
	    obj.flatten();
	    if(obj instanceof OxGUI)
	    {
		wasVisible = ((OxGUI)obj).isVisible();
		((OxGUI)obj).hide(self, new OxObject[] { new OxBoolean(false) });
	    }
	    try
	    {
		store.put(args[0].toString(), obj);
	    }
	    finally
	    {
		if(obj instanceof OxGUI && wasVisible)
		    ((OxGUI)obj).show(self, new OxObject[] { new OxBoolean(wasVisible) });
		obj.afterPut();
	    }
	}
	return this;
    }
    catch(Exception e)
    {
	UI.printErr(e.toString());
	return OxUndef.getUndef();
    }
}

public synchronized OxObject remove(OxObject self, OxObject[] args)
{
    if(args.length < 1 || store == null)
     	return OxUndef.getUndef();
    try
    {
	store.remove(args[0].toString());
	return this;
    }
    catch(Exception e)
    {
	UI.printErr(e.toString());
	return OxUndef.getUndef();
    }
}

public synchronized OxObject get(OxObject self, OxObject[] args)
{
    if(args.length < 1 || store == null)
     	return OxUndef.getUndef();
    try
    {
	// A null copy means the key is absent. A found copy is reattached to the main window, placed
	// under the root, and shown if it is a GUI.
	OxObject obj = store.getCopy(args[0].toString());
	if(obj == null)
	    return OxUndef.getUndef();
	obj.afterGetcopy(UI.defaultmain);
	obj.setParent(OxRoot.getRoot());
	if(obj instanceof OxGUI)
	    ((OxGUI)obj).show(self, new OxObject[] { new OxBoolean(true) });
	return obj;
    }
    catch(Exception e)
    {
	UI.printErr(e.toString());
	return OxUndef.getUndef();
    }
}

 public static void putServermap(RemoteObject key, OxObject obj)
 {
     servermap.put(key, obj);
 }

public static OxObject getServermap(RemoteObject key)
{
	return servermap.get(key);
}

public static void putCallbacks(RemoteObject server, RemoteCallback callback)
{
    callbacks.put(server, callback);
}

/**
 * Failed callback removals are ignored, so every registered server is still tried before the map
 * is emptied.
 */
public static void clearAll()
{
    servermap.clear();
    if(callbacks == null)
	return;
    for(RemoteObject server : callbacks.keySet())
    {
	try
	{
	    server.removeCallback(callbacks.get(server));
	}
	catch(Exception e)
	{
	}
    }
    callbacks.clear();

}

}
