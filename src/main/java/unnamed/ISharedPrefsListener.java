/*
 * A binder interface, so one process can notify a listener in another; onChanged may fail with
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a key of a watched preferences file changes.
 */
public interface ISharedPrefsListener extends IInterface {
    void onChanged(String name, String key) throws RemoteException;
}
