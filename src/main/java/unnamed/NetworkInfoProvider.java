/*
 * Thin wrapper over the context's system services for a download: it reads the active network and
 * posts or cancels notifications keyed by a download id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The system services a download uses: the active network and the notifications.
 */
public class NetworkInfoProvider {
    final Context context;

    public NetworkInfoProvider(Context context) {
        this.context = context;
    }

    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null both when the service is unavailable and when no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The id is narrowed to int, and cancelNotification narrows it the same way, so the same long
     * cancels the notification it posted.
     */
    public void showNotification(long id, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) id, notification);
    }

    public void cancelNotification(long id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) id);
    }
}
