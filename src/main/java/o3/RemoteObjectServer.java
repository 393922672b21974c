/*
 * RMI-exported wrapper around one OxObject. Remote clients read and write its properties, send it
 * messages, and register callbacks through getRemoteStatus. Each send first relays the message to
 * every registered callback and drops those that threw. It then runs the message on the wrapped
 * object and returns a wrapper for the result. That wrapper is looked up in RemoteStoreServer's
 * sharemap, so one result object keeps one remote wrapper.
 */
package o3;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.Vector;

public class RemoteObjectServer extends UnicastRemoteObject 
implements RemoteObject {
    private static final long serialVersionUID = 3471220227039964839L;
    OxObject obj;
    Vector<RemoteCallback> callbacks = new Vector<RemoteCallback>();

    public RemoteObjectServer(OxObject obj, Vector<RemoteCallback> vec)
    throws RemoteException {
        this.obj = obj;
        // Keeps the caller's vector itself, not a copy, in place of the empty initial one.
        callbacks = vec;
    }

    public void putProp(String key, OxObject obj) {
        this.obj.putProp(key, obj);
    }
    
    public OxObject getProp(String key) {
        return obj.getProp(key);
    }

    public int getBlockHashCode(String key) {
        OxObject value = obj.getProp(key);
        if (value instanceof OxBlock) {
            // -1 marks a property that is absent or not a block.
            return value.hashCode();
        } else {
            return -1;
        }
    }

    public RemoteObject send(String msg, OxObject[] args) {
        Vector deadcallbacks = null;
        // Loops over a snapshot so that callbacks added or removed during the relay do not disturb
        // the iteration.
        for (RemoteCallback callback : new Vector<RemoteCallback>(callbacks)) {
            try {
                callback.send(msg, args);
            } catch (Exception ex){
                // Callbacks that throw, for example because their client has gone, are collected
                // and removed only after the loop.
                if (deadcallbacks == null) {
                    deadcallbacks = new Vector();
                }
                deadcallbacks.addElement(callback);
            }
        }
        if (deadcallbacks != null) {
            Iterator it = deadcallbacks.iterator();
            while (it.hasNext()) {
                callbacks.removeElement(it.next());
            }
        }
        
        OxObject ret = obj.send(msg, args);
        if (ret == null) {
            return null;
        } else {
            RemoteObjectServer retServer 
            = RemoteStoreServer.getInstance().getSharemap(ret);
            // The first time a result object is seen, a wrapper with no callbacks is created and
            // cached for it.
            if (retServer == null) {
                try {
                    retServer = new RemoteObjectServer(ret, 
                    new Vector<RemoteCallback>());
                } catch (Exception e) {
                    UI.printErr(e.toString());
                }
                RemoteStoreServer.getInstance().putSharemap(ret, retServer);
            }
            return retServer;
        }
    }
    
    public Class<? extends OxObject> getClassObj() {
        return obj.getClass();
    }
    
    public String getClassName() {
        return obj.getClass().getName();
    }

    public RemoteStatus getRemoteStatus(RemoteCallback callback) {
        // The callback is registered before the status snapshot is taken, so the caller also
        // receives messages sent after it.
        callbacks.addElement(callback);
        obj.beforePut();
        return obj.getRemoteStatus();
    }
    
    public void removeCallback(RemoteCallback callback) {
        callbacks.removeElement(callback);
    }
}
