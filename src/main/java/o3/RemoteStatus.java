/*
 * Serializable value returned when a callback is registered with a remote object; it has no
 * fields.
 */
package o3;

import java.io.Serializable;

public class RemoteStatus implements Serializable {
    private static final long serialVersionUID = 1L;
}
