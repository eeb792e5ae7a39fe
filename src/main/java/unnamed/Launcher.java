/*
 * Keeps launch bookkeeping in the neptune_launcher preferences: the first launch time, written
 * once, and the last seen install version together with when it changed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Install-version bookkeeping ("neptune_launcher"): a new install version is recorded with its
 * time, and the first sync and report after it run without their random delay.
 */
public final class Launcher {
    /**
     * Volatile so a flag set by track is seen by other threads; this class only ever sets it to
     * true.
     */
    public static volatile boolean skipDelay;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("neptune_launcher", Context.MODE_PRIVATE);
    }

    public static void track(Context context, int installVersion) {
        // The -1 default makes a first run count as a version change too, so vc_time is recorded
        // and skipDelay is set.
        if (prefs(context).getInt("vc", -1) != installVersion) {
            prefs(context).edit().putInt("vc", installVersion).putLong("vc_time", System.currentTimeMillis()).apply();
            skipDelay = true;
        }
    }

    public static void init(Context context) {
        // The contains guard makes first_launch keep the very first timestamp across later
        // launches.
        if (!prefs(context).contains("first_launch")) {
            prefs(context).edit().putLong("first_launch", System.currentTimeMillis()).apply();
        }
    }

    public static long getVersionUpdateTime(Context context) {
        return prefs(context).getLong("vc_time", 0L);
    }
}
