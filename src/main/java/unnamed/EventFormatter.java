/*
 * Builds the parameter Bundles for the cloud SDK's two event shapes: one carries a package's name,
 * channel, install source, last update and version; the other carries a result code, duration,
 * retries, size and instant flag.
 */
package unnamed;

import android.os.Bundle;

/**
 * The parameters of the cloud SDK's events.
 */
public final class EventFormatter {
    public static Bundle format(String name, String channel, String installer, Object lastUpdate, int version,
                                String packageName) {
        Bundle params = new Bundle();
        params.putString("name_s", name);
        params.putString("channel_s", channel);
        params.putString("from_source_s", installer);
        // String.valueOf accepts any object, even null, so a null lastUpdate is stored as the text
        // "null".
        params.putString("last_update_l", String.valueOf(lastUpdate));
        params.putInt("version_l", version);
        params.putString("package_s", packageName);
        return params;
    }

    public static Bundle format(String name, int code, long duration, int retries, boolean instant, int size) {
        Bundle params = new Bundle();
        params.putString("name_s", name);
        params.putInt("result_code_l", code);
        params.putLong("duration_l", duration);
        params.putInt("retry_l", retries);
        params.putBoolean("instant_b", instant);
        params.putInt("size_l", size);
        return params;
    }
}
