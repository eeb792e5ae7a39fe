/*
 * Reports the type of the active connected network, or -1 for none or on error, and whether the
 * device is online; getConnectionType and isOnline only delegate.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    /**
     * The active network's type (ConnectivityManager.TYPE_*), or -1 without one.
     */
    public static int getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A network that is active but not yet connected also gives -1.
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getConnectionType(Context context) {
        return getNetworkType(context);
    }

    public static boolean isOnline(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
