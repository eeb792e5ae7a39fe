/*
 * Writes a debug log line with the code only while the ENABLE_DEBUG_LOGGER threshold holds exactly
 * 1.
 */
package unnamed;

import android.util.Log;

/**
 * Logs the analytics SDK's failures by code.
 */
public final class AlexLogger {
    public static void log(int code) {
        if (AlexThreshold.ENABLE_DEBUG_LOGGER.isEnabled()) {
            Log.d("alex", "error " + code);
        }
    }
}
