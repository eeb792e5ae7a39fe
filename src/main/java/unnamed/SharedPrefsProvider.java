/*
 * Serves named SharedPreferences files through the ISharedPrefsStore binder interface, so other
 * processes can read and write them. Every write commits synchronously and then calls changed,
 * which walks the listener list and notifies listeners that match the file and key. Listeners are
 * kept as three-slot arrays of file name, key (null for a whole-file listener) and listener, in a
 * CopyOnWriteArrayList, so notification and removal can run while other binder threads add
 * entries. getWindow packs a whole file into a CursorWindow for bulk transfer.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared-preferences store: reads and writes the app's named preference files and tells the
 * listeners of a file (or of one of its keys) what changed.
 */
public final class SharedPrefsProvider extends ISharedPrefsStore.Stub {
    /** When set, callers may read the files themselves instead of asking the store. */
    public static boolean directAccess;
    /**
     * All files are opened through this context in MODE_PRIVATE.
     */
    private final Context context;
    /**
     * Each entry is {name, key or null, ISharedPrefsListener}. Iteration runs over a snapshot, so
     * a listener added during a notification hears only later changes.
     */
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

    public SharedPrefsProvider(Context context) {
        this.context = context;
    }

    /**
     * Static, so other code can open the same files without a provider instance. The context
     * returns the same SharedPreferences object for a given name.
     */
    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static ISharedPrefsStore asInterface(IBinder binder) {
        return ISharedPrefsStore.Stub.asInterface(binder);
    }

    private SharedPreferences prefs(String name) {
        return getPrefs(context, name);
    }

    private void changed(String name, String key) {
        for (Object[] entry : listeners) {
            // A whole-file listener (entry[1] null) hears every change. A null key, as from clear,
            // putBundle or putAll, reaches every listener on that file. Otherwise the keys must be
            // equal. For example, remove("cfg", "a") notifies listeners on cfg whose key is null
            // or "a", but not those on "b".
            if (entry[0].equals(name) && (entry[1] == null || key == null || entry[1].equals(key))) {
                // A listener that throws, such as one whose process has died, is skipped so the
                // rest are still told. It is not removed.
                try {
                    ((ISharedPrefsListener) entry[2]).onChanged(name, key);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public boolean contains(String name, String key) {
        return prefs(name).contains(key);
    }

    @Override
    public float getFloat(String name, String key, float defaultValue) {
        return prefs(name).getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String name, String key, int defaultValue) {
        return prefs(name).getInt(key, defaultValue);
    }

    @Override
    public long getLong(String name, String key, long defaultValue) {
        return prefs(name).getLong(key, defaultValue);
    }

    @Override
    public String getString(String name, String key, String defaultValue) {
        return prefs(name).getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String name, String key, boolean defaultValue) {
        return prefs(name).getBoolean(key, defaultValue);
    }

    @Override
    public List<String> getStringList(String name, String key) {
        // An absent set and an empty set both come back as null, never as an empty list.
        java.util.Set<String> set = prefs(name).getStringSet(key, null);
        return set == null || set.isEmpty() ? null : new ArrayList<>(set);
    }

    @Override
    public void clear(String name) {
        // Uses commit, not apply, so the write is on disk before listeners are told. The null key
        // notifies everyone on the file.
        prefs(name).edit().clear().commit();
        changed(name, null);
    }

    @Override
    public void putBundle(String name, Bundle bundle) {
        SharedPreferences.Editor editor = prefs(name).edit();
        // Integer, Long, Boolean and Float keep their types. Anything else is stored through
        // String.valueOf, so a Double 1.5 becomes "1.5". Null values are skipped, which leaves any
        // old value in place.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value != null) {
                editor.putString(key, String.valueOf(value));
            }
        }
        editor.commit();
        changed(name, null);
    }

    @Override
    public void addListener(String name, ISharedPrefsListener listener) {
        // A null key makes this a whole-file listener. Adding the same listener twice makes it
        // hear each change twice.
        listeners.add(new Object[]{name, null, listener});
    }

    @Override
    public void addKeyListener(String name, String key, ISharedPrefsListener listener) {
        listeners.add(new Object[]{name, key, listener});
    }

    @Override
    public void putAll(String name, Map map) {
        SharedPreferences.Editor editor = prefs(name).edit();
        for (Object entry : map.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            // Keys and values are stored as strings whatever their type. A null value goes in as a
            // null string, which SharedPreferences.Editor treats as removing the key.
            editor.putString(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        editor.commit();
        changed(name, null);
    }

    @Override
    public void remove(String name, String key) {
        prefs(name).edit().remove(key).commit();
        changed(name, key);
    }

    @Override
    public void removeListener(String name, ISharedPrefsListener listener) {
        // With a null key, every entry of this listener on the file is removed, key-specific ones
        // included.
        removeKeyListener(name, null, listener);
    }

    @Override
    public void removeKeyListener(String name, String key, ISharedPrefsListener listener) {
        for (Object[] entry : listeners) {
            // The listener is compared by identity, and a non-null key removes only the entry for
            // that key. Removing inside the loop is allowed because the loop runs over a snapshot.
            if (entry[0].equals(name) && entry[2] == listener && (key == null || key.equals(entry[1]))) {
                listeners.remove(entry);
            }
        }
    }

    @Override
    public void putBoolean(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).commit();
        changed(name, key);
    }

    @Override
    public void putInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).commit();
        changed(name, key);
    }

    @Override
    public void putLong(String name, String key, long value) {
        prefs(name).edit().putLong(key, value).commit();
        changed(name, key);
    }

    @Override
    public void putString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).commit();
        changed(name, key);
    }

    @Override
    public void putStringList(String name, String key, List<String> value) {
        // A null list removes the key. The set collapses duplicates and drops order, so [a, a, b]
        // reads back as two items.
        prefs(name).edit().putStringSet(key, value == null ? null : new HashSet<>(value)).commit();
        changed(name, key);
    }

    @Override
    public void putFloat(String name, String key, float value) {
        prefs(name).edit().putFloat(key, value).commit();
        changed(name, key);
    }

    @Override
    public CursorWindow getWindow(String name) {
        Bundle bundle = new Bundle();
        // Every value becomes a string: an int 5 arrives as "5", and a string set arrives as its
        // toString form.
        for (Map.Entry<String, ?> entry : prefs(name).getAll().entrySet()) {
            Object value = entry.getValue();
            bundle.putString(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        Parcel parcel = Parcel.obtain();
        // The whole Bundle is marshalled into one byte array, so a reader must unmarshal it
        // through a Parcel to get the map back.
        bundle.writeToParcel(parcel, 0);
        byte[] blob = parcel.marshall();
        parcel.recycle();
        CursorWindow window = new CursorWindow(name);
        window.setNumColumns(1);
        window.allocRow();
        // One column and one row: the blob sits at row 0, column 0, in a window named after the
        // file.
        window.putBlob(blob, 0, 0);
        return window;
    }
}
