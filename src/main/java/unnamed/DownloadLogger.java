/*
 * Builds event bundles for download results, then runs a refresh check that resets ObjectCache
 * once RefreshChecker reports that the configured refresh interval has passed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class DownloadLogger {
    public static void reportError(Context context, long downloadId, int httpCode) {
        Bundle bundle = new Bundle();
        bundle.putString("id_s", String.valueOf(downloadId));
        bundle.putString("result_info_s", "error");
        bundle.putString("result_code_s", String.valueOf(httpCode));
        checkAndNotify(context);
    }

    /**
     * A null context returns before the settings lookup, which needs a context.
     */
    public static void checkAndNotify(Context context) {
        if (context == null) return;
        int refreshInterval = DownloadConfig.getRefreshInterval(context);
        if (RefreshChecker.isDue(context, refreshInterval)) {
            ObjectCache.reset();
        }
    }
}
