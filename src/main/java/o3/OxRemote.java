/*
 * Wraps a remote object reference so that scripts can read and write its properties and send it
 * messages. Remote failures are not thrown: each one is reported through UI.printErr, and getProp
 * and send answer the undefined object. send maps every returned remote reference to a single
 * local OxObject through OxStore's server map, and creates that object the first time the
 * reference is seen.
 */
package o3;

public class OxRemote {
    RemoteObject robj;

    public OxRemote(RemoteObject robj) {
        this.robj = robj;
    }

    public OxObject getProp(String name) {
        try {
            return robj.getProp(name);
        } catch (Exception e) {
            UI.printErr(e.toString());
            return OxUndef.getUndef();
        }
    }

    public void putProp(String name, OxObject value) {
        try {
            robj.putProp(name, value);
        } catch (Exception e) {
            UI.printErr(e.toString());
        }
    }

    public OxObject send(String name, OxObject[] args) {
        try {
            RemoteObject ro = robj.send(name, args);
            if (ro == null) {
                // A null reply from the remote send gives null here, not the undefined object.
                return null;
            }
            OxObject obj = OxStore.getServermap(ro);
            if (obj == null) {
                // The remote class must have a no-argument constructor; a reflection failure goes
                // to the catch below and gives undefined.
                obj = ro.getClassObj().getDeclaredConstructor().newInstance();
                obj.setRemote(new OxRemote(ro));
                OxStore.putServermap(ro, obj);
                // The callback is registered with the remote side and also kept in OxStore under
                // the same reference.
                RemoteCallback callback = new RemoteCallbackServer(obj);
                obj.setRemoteStatus(ro.getRemoteStatus(callback));
                OxStore.putCallbacks(ro, callback);
            }
            return obj;
        } catch (Exception e) {
            UI.printErr(e.toString());
            return OxUndef.getUndef();
        }
    }
}
