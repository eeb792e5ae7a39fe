/*
 * An in-process ISharedPrefsStore that reads named SharedPreferences files through the context it
 * was given. It supports only the typed getters and getStringList. Every write, remove, clear,
 * listener, contains and window method throws UnsupportedOperationException. In SharedPrefsBridge
 * it serves only as a read fallback when the remote store is missing or fails.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LocalSharedPrefsStore extends ISharedPrefsStore.Stub {
    /**
     * The context is kept as given; SharedPrefsBridge.getLocalStore passes the caller's context,
     * not the application context.
     */
    private Context context;

    LocalSharedPrefsStore(Context context) {
        this.context = context;
    }

    /**
     * contains is not offered locally, so testing for a key has to go through the remote store.
     */
    @Override
    public final boolean contains(String name, String key) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final float getFloat(String name, String key, float defaultValue) {
        // MODE_MULTI_PROCESS asks Android to recheck the file on disk, because another process may
        // have changed it. Every getter here opens the file the same way.
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS).getFloat(key, defaultValue);
    }

    @Override
    public final int getInt(String name, String key, int defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }

    @Override
    public final long getLong(String name, String key, long defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS).getLong(key, defaultValue);
    }

    @Override
    public final String getString(String name, String key, String defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS).getString(key, defaultValue);
    }

    @Override
    public final boolean getBoolean(String name, String key, boolean defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS).getBoolean(key, defaultValue);
    }

    /**
     * Returns null both for a missing key and for an empty stored set, so callers cannot tell the
     * two apart.
     */
    @Override
    public final List<String> getStringList(String name, String key) {
        SharedPreferences prefs = this.context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        Set<String> set = prefs.getStringSet(key, null);
        if (set == null || set.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        // The list follows the set's iteration order, which need not match the order the values
        // were written in.
        list.addAll(set);
        return list;
    }

    @Override
    public final void clear(String name) {
        throw new UnsupportedOperationException("this method do not support");
    }

    /**
     * Bundle and map writes are rejected like every other write, so this store can never record
     * anything.
     */
    @Override
    public final void putBundle(String name, Bundle bundle) {
        throw new UnsupportedOperationException("this method do not support");
    }

    /**
     * Listeners cannot be registered here, so changes are never reported through this store.
     */
    @Override
    public final void addListener(String name, ISharedPrefsListener listener) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void addKeyListener(String name, String key, ISharedPrefsListener listener) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putAll(String name, Map map) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void remove(String name, String key) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void removeListener(String name, ISharedPrefsListener listener) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void removeKeyListener(String name, String key, ISharedPrefsListener listener) {
        throw new UnsupportedOperationException("this method do not support");
    }

    /**
     * The typed puts all throw; a value only gets stored when the remote store takes it.
     */
    @Override
    public final void putBoolean(String name, String key, boolean value) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putInt(String name, String key, int value) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putLong(String name, String key, long value) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putString(String name, String key, String value) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putStringList(String name, String key, List<String> value) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putFloat(String name, String key, float value) {
        throw new UnsupportedOperationException("this method do not support");
    }

    /**
     * Because getWindow throws, SharedPrefsBridge.getAll has no local path other than its
     * direct-access flag.
     */
    @Override
    public final CursorWindow getWindow(String name) {
        throw new UnsupportedOperationException("this method do not support");
    }


}
