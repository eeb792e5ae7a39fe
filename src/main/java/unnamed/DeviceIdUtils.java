/*
 * Device helpers: a new id hashed from a fixed prefix, the secure-settings id and the current
 * time, and a check for an active Wi-Fi network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.nio.charset.Charset;

public final class DeviceIdUtils {
    public static String generateId(Context context) {
        // Because the current time is included, each call returns a different hash; a null
        // settings id is concatenated as the text "null".
        return Md5Util.md5Hex("alex" + getAndroidId(context) + System.currentTimeMillis());
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo activeNetworkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            activeNetworkInfo = null;
        }
        // Type 1 is ConnectivityManager.TYPE_WIFI; any failure to read the active network counts
        // as not connected.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == 1;
    }

    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), new String(new byte[]{97, 110, 100, 114, 111, 105, 100, 95, 105, 100}, Charset.defaultCharset()));
        } catch (Exception e) {
            // Any lookup failure gives null, which generateId then concatenates as text.
            return null;
        }
    }
}
