/*
 * Supplies download tuning values from the settings held by the shared FreeSpaceQuery instance,
 * and falls back to fixed defaults when no settings are loaded. The network, retry and polling
 * code call these getters whenever they need a value. Timeout settings are multiplied by 1000 to
 * give milliseconds for HttpURLConnection.
 */
package unnamed;

import android.content.Context;

public final class DownloadConfig {
    private static int defaultMaxThreads = 3;
    private static int defaultRetryCount = 30;
    private static int defaultTimeout = 30;

    /**
     * Returns 1 when there are no settings or maxThreads is above 3, so 5 gives 1 while 2 passes
     * through unchanged; zero or negative values are returned as they are.
     */
    public static int getMaxThreads(Context context) {
        DownloadSettings downloadSettings = FreeSpaceQuery.getInstance(context).settings;
        if (downloadSettings == null || downloadSettings.maxThreads > 3) {
            return 1;
        }
        return downloadSettings.maxThreads;
    }

    /**
     * Accepts retryCount only in 1..20; otherwise, or with no settings, the static
     * defaultMaxThreads value (3) is returned, so 25 gives 3 and 10 gives 10.
     */
    public static int getRetryCount(Context context) {
        DownloadSettings downloadSettings = FreeSpaceQuery.getInstance(context).settings;
        return downloadSettings == null || downloadSettings.retryCount > 20 || downloadSettings.retryCount <= 0 ? defaultMaxThreads : downloadSettings.retryCount;
    }

    static int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * A stored readTimeout of 30 becomes 30000 ms; without settings the result is 60000 ms.
     */
    public static int getReadTimeout(Context context) {
        DownloadSettings downloadSettings = FreeSpaceQuery.getInstance(context).settings;
        if (downloadSettings != null) {
            return downloadSettings.readTimeout * 1000;
        }
        return 60000;
    }

    public static int getConnectTimeout(Context context) {
        DownloadSettings downloadSettings = FreeSpaceQuery.getInstance(context).settings;
        if (downloadSettings != null) {
            return downloadSettings.connectTimeout * 1000;
        }
        return 60000;
    }

    /**
     * Passed through unscaled, unlike the timeouts; 10 when no settings are loaded.
     */
    public static int getRefreshInterval(Context context) {
        DownloadSettings downloadSettings = FreeSpaceQuery.getInstance(context).settings;
        if (downloadSettings != null) {
            return downloadSettings.refreshInterval;
        }
        return 10;
    }
}
