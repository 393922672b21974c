/*
 * Remote view of a script object. Properties are read and written by key, messages are sent by
 * name and answer another remote object, and registering a callback answers a RemoteStatus.
 */
package o3;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteObject extends Remote {
    public void putProp(String key, OxObject obj) throws RemoteException;
    public OxObject getProp(String key) throws RemoteException;
    public int getBlockHashCode(String key) throws RemoteException;
    public RemoteObject send(String msg, OxObject[] args) throws RemoteException;
    public Class<? extends OxObject> getClassObj() throws RemoteException;
    public String getClassName() throws RemoteException;
    public RemoteStatus getRemoteStatus(RemoteCallback callback) throws RemoteException;
    public void removeCallback(RemoteCallback callback) throws RemoteException;
}
