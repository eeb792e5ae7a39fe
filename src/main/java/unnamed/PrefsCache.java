/*
 * Key scheme over neptune_modules: each module name gets _intv, _ts and _lst suffixes. Readers
 * take their defaults from the caller. Writers only stage values on an editor the caller passes,
 * so one apply saves a sync's results together.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cloud SDK's per-module bookkeeping ("neptune_modules"): sync interval, data timestamp and
 * last sync time, and the name of the preferences file that holds the module's values.
 */
public final class PrefsCache {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("neptune_modules", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name) {
        // Builds the file name by prefix alone: name foo gives neptune_m_foo.
        return "neptune_m_" + name;
    }

    public static int getInt(Context context, String name, int defaultInterval) {
        return getPrefs(context).getInt(name + "_intv", defaultInterval);
    }

    public static long getTimestamp(Context context, String name, long defaultValue) {
        return getPrefs(context).getLong(name + "_ts", defaultValue);
    }

    public static long getLastSyncTime(Context context, String name) {
        // A module that was never synced reads 0.
        return getPrefs(context).getLong(name + "_lst", 0L);
    }

    public static void putLastSync(SharedPreferences.Editor editor, String name, long time) {
        editor.putLong(name + "_lst", time);
    }

    public static void putTime(SharedPreferences.Editor editor, String name, long timestamp) {
        editor.putLong(name + "_ts", timestamp);
    }

    public static void putInterval(SharedPreferences.Editor editor, String name, int interval) {
        editor.putInt(name + "_intv", interval);
    }
}
