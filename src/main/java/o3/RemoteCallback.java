/*
 * Remote interface through which the other side calls back with a message name and its arguments.
 */
package o3;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCallback extends Remote {
    public void send(String msg, OxObject[] args) throws RemoteException;
}
