package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Rate-limits an action with one timestamp kept in download_refresh.
 */
public final class RefreshChecker {
    /**
     * True at most once per interval (minutes); the check is kept in "download_refresh".
     */
    public static boolean isDue(Context context, int interval) {
        SharedPreferences prefs = context.getSharedPreferences("download_refresh", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Interval 30 needs a gap of 1,800,000 ms, and the first call compares against 0 and
        // passes. Using the absolute gap means a clock set far backward also counts as elapsed.
        if (Math.abs(now - prefs.getLong("last", 0L)) < interval * 60000L) {
            return false;
        }
        prefs.edit().putLong("last", now).apply();
        return true;
    }
}
