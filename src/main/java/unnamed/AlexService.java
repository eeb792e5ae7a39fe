/*
 * Binder interface for the analytics calls. DESCRIPTOR is the token used with attachInterface and
 * queryLocalInterface to match callers to an implementation. Every method may throw
 * RemoteException when called across processes.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The analytics service the event senders call.
 */
public interface AlexService extends IInterface {
    String DESCRIPTOR = "org.alex.analytics.IAlexService";

    int getDefaultPriority() throws RemoteException;

    void sendEvent(String module, int eventType, Bundle params, int delayMs, int priority, long timestamp,
                   boolean instant, boolean persistent) throws RemoteException;

    void sendEventDelayed(String module, int eventType, Bundle params, int delayMs, int priority, long timestamp,
                          boolean instant, boolean persistent) throws RemoteException;

    void sendRaw(String message) throws RemoteException;
}
