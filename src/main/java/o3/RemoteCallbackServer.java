/*
 * RMI-exported callback that passes each message it receives on to its local OxObject through
 * localSend, with the flag set to true.
 */
package o3;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteCallbackServer extends UnicastRemoteObject
implements RemoteCallback {
    private static final long serialVersionUID = -7390543324672711752L;
    OxObject obj;
    
    public RemoteCallbackServer(OxObject obj) throws RemoteException {
        this.obj = obj;
    }
    
    public void send(String msg, OxObject[] args) {
        obj.localSend(msg, args, true);
    }
}
