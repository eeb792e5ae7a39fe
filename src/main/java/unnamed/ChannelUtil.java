/*
 * Reads and writes strings in the private "channel" SharedPreferences, where a missing key gives
 * null or the supplied default. Writes use apply, so reads see them at once while the disk write
 * happens later.
 */
package unnamed;

import android.content.Context;

/**
 * The app's channel values, kept in the "channel" preferences.
 */
public final class ChannelUtil {
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("channel", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("channel", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The client id the cloud SDK uses until one is set: the app's pid.
     */
    public static String getDefaultClientId(Context context) {
        return PidProvider.getPid(context);
    }
}
