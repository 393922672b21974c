/*
 * Server reached over RMI that holds objects shared by name. The constructor records itself as the
 * singleton, creates a registry on the configured port and binds itself under the configured name.
 * The static map links names to objects for put, remove and getCopy. sharemap caches one
 * RemoteObjectServer wrapper per object for RemoteObjectServer.send.
 */
package o3;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteStoreServer extends UnicastRemoteObject 
implements RemoteStore {
    private static final long serialVersionUID = 8955275540568732478L;
    /**
     * Set by the constructor; getInstance returns null until one has been built.
     */
    private static RemoteStoreServer rss;
    static HashMap<String,OxObject> map = new HashMap<String,OxObject>();
    static Map<OxObject,RemoteObject> sharemap 
    = Collections.synchronizedMap(new HashMap<OxObject,RemoteObject>());
    UI frame;
    Registry rgst;

    public static RemoteStoreServer getInstance() {
        return rss;
    }

    public RemoteStoreServer(UI frame) throws RemoteException {
        // Recorded before the registry is set up, so the instance stays reachable even if creating
        // or binding the registry fails.
        rss = this;
        this.frame = frame;
        try {
            // RMIサーバ起動
            rgst = LocateRegistry.createRegistry(
                    OxSystem.getSystem().getServerPortNo());

            // 名前の登録
            rgst.bind(OxSystem.getSystem().getServerPortName(), this);
        } catch (Exception ex) {
            UI.printErr(ex.toString());
        }

    }
    
    public synchronized void deleteAll(){
        map.clear();
        sharemap.clear();
    }

    public OxObject getCopy(String name) {
        return map.get(name);
    }

    public String getNameValueStr() {
        return nameValueStr();
    }
    
    public RemoteObjectServer getSharemap(OxObject obj) {
        return (RemoteObjectServer)sharemap.get(obj);
    }

    public synchronized String nameValueStr() {
        // Builds one line per entry in the form "key (TypeName) : value". The ": value" part is
        // left out when getValueStr is empty.
        String str = "";
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            OxObject obj = map.get(key);
            str += key+" ("+obj.getTypeName()+")";
            String val = obj.getValueStr();
            if (!val.equals("")) {
                str += " : " + val;
            }
            str += "\n";
        }
        return str;
    }
    
    public synchronized void put(String name, OxObject obj) {
        // After each put or remove, the editor panel's list of shared objects is refreshed.
        map.put(name.intern(), obj);
        UI.defaultmain.editorPanel.refreshSvObj();
    }
    public void putSharemap(OxObject obj, RemoteObject ro) {
        sharemap.put(obj, ro);
    }

    public synchronized OxObject remove(String name) {
        OxObject obj = map.remove(name.intern());
        UI.defaultmain.editorPanel.refreshSvObj();
        return obj;
    }
}
