/*
 * Declares the binder contract for a preference store addressed by file name and key. Typed
 * getters fall back to a default the caller passes, and typed putters write single values. Bundles
 * and maps carry bulk writes, and files can be cleared or keys removed. Listeners can be
 * registered for a whole file or for one key. Every method can throw RemoteException, so callers
 * treat each call as a possible cross-process transaction. Stub ties an in-process implementation
 * to DESCRIPTOR so asInterface can find it again from its IBinder.
 */
package unnamed;

import android.database.CursorWindow;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * The shared-preferences store that ServiceLocator hands out as "_shared_pref": reads and writes
 * of named preference files, with listeners for changes.
 */
public interface ISharedPrefsStore extends IInterface {
    /**
     * Interface token under which Stub registers itself; asInterface looks up the same string, so
     * the two must stay equal.
     */
    String DESCRIPTOR = "unnamed.ISharedPrefsStore";

    boolean contains(String name, String key) throws RemoteException;

    float getFloat(String name, String key, float defaultValue) throws RemoteException;

    int getInt(String name, String key, int defaultValue) throws RemoteException;

    long getLong(String name, String key, long defaultValue) throws RemoteException;

    String getString(String name, String key, String defaultValue) throws RemoteException;

    boolean getBoolean(String name, String key, boolean defaultValue) throws RemoteException;

    /**
     * Unlike the scalar getters, this takes no default value.
     */
    List<String> getStringList(String name, String key) throws RemoteException;

    void clear(String name) throws RemoteException;

    void putBundle(String name, Bundle bundle) throws RemoteException;

    void addListener(String name, ISharedPrefsListener listener) throws RemoteException;

    /**
     * Narrows notifications to one key of the file; pairs with removeKeyListener, which takes the
     * same name, key and listener.
     */
    void addKeyListener(String name, String key, ISharedPrefsListener listener) throws RemoteException;

    void putAll(String name, Map map) throws RemoteException;

    void remove(String name, String key) throws RemoteException;

    void removeListener(String name, ISharedPrefsListener listener) throws RemoteException;

    void removeKeyListener(String name, String key, ISharedPrefsListener listener) throws RemoteException;

    void putBoolean(String name, String key, boolean value) throws RemoteException;

    void putInt(String name, String key, int value) throws RemoteException;

    void putLong(String name, String key, long value) throws RemoteException;

    void putString(String name, String key, String value) throws RemoteException;

    void putStringList(String name, String key, List<String> value) throws RemoteException;

    void putFloat(String name, String key, float value) throws RemoteException;

    /**
     * All values of the file as a parcelled Bundle in the window's first blob.
     */
    CursorWindow getWindow(String name) throws RemoteException;

    /**
     * The in-process side of the store.
     */
    abstract class Stub extends Binder implements ISharedPrefsStore {
        public Stub() {
            // Attaching this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand it back.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and for any binder with no local ISharedPrefsStore
         * attached under DESCRIPTOR; otherwise it returns the attached object itself.
         */
        public static ISharedPrefsStore asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISharedPrefsStore ? (ISharedPrefsStore) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
