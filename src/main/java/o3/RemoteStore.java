/*
 * Remote store of objects by name: put, remove, fetch a copy, and list the names and values as
 * text.
 */
package o3;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteStore extends Remote {
    public void put(String name, OxObject obj) throws RemoteException;
    public OxObject getCopy(String name) throws RemoteException;
    public OxObject remove(String name) throws RemoteException;
    public String getNameValueStr() throws RemoteException;
}
