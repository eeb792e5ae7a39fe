package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read-only fallback used when no remote store is reachable. Every write, removal, listener,
 * contains and getWindow call throws UnsupportedOperationException, so callers must send those to
 * the remote store.
 */
final class LocalSharedPrefsStore extends ISharedPrefsStore.Stub {
    private Context context;

    LocalSharedPrefsStore(Context context) {
        this.context = context;
    }

    @Override
    public final boolean contains(String str, String key) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final float getFloat(String str, String str2, float f) {
        // MODE_MULTI_PROCESS makes the platform reload the file when another process has changed
        // it, so reads here see those changes.
        return context.getSharedPreferences(str, Context.MODE_MULTI_PROCESS).getFloat(str2, f);
    }

    @Override
    public final int getInt3(String str, String key, int defaultValue) {
        return context.getSharedPreferences(str, Context.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }

    @Override
    public final long getLong3(String str, String key, long defaultValue) {
        return context.getSharedPreferences(str, Context.MODE_MULTI_PROCESS).getLong(key, defaultValue);
    }

    @Override
    public final String getString3(String str, String key, String defaultValue) {
        return context.getSharedPreferences(str, Context.MODE_MULTI_PROCESS).getString(key, defaultValue);
    }

    @Override
    public final boolean getBoolean2(String str, String key, boolean defaultValue) {
        return context.getSharedPreferences(str, Context.MODE_MULTI_PROCESS).getBoolean(key, defaultValue);
    }

    @Override
    public final List<String> getStringSet2(String str, String key) {
        SharedPreferences context = this.context.getSharedPreferences(str, Context.MODE_MULTI_PROCESS);
        // Stored as a string set, so order is the set's iteration order rather than the order
        // written, and duplicates cannot be kept.
        Set<String> set = context.getStringSet(key, null);
        // A missing set and an empty set both come back as null.
        if (set == null || set.isEmpty()) {
            return null;
        }
        List<String> arrayList = new ArrayList<String>();
        arrayList.addAll(set);
        return arrayList;
    }

    @Override
    public final void clear(String str) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putBundle(String str, Bundle bundle) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void addListener(String str, ISharedPrefsListener iBoolHook) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void addKeyListener(String str, String str2, ISharedPrefsListener iBoolHook) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putAll(String str, Map map) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void remove(String str, String str2) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void removeListener(String str, ISharedPrefsListener iBoolHook) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void removeKeyListener(String str, String str2, ISharedPrefsListener iBoolHook) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putBoolean(String str, String str2, boolean z) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putInt(String str, String str2, int i) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putLong(String str, String str2, long j) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putString(String str, String str2, String str3) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putStringList(String str, String str2, List<String> list) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void putFloat(String str, String str2, float f) {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final CursorWindow getWindow(String str) {
        throw new UnsupportedOperationException("this method do not support");
    }


}
