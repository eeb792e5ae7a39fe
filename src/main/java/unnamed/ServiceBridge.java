/*
 * Gives the rest of the app static access to the analytics context, the analytics service and a
 * few user switches. The context field is written by SdkManager and read by the other methods
 * here, so attach or init must run first. The participation flag lives in the alex_user preference
 * file: it is read directly and written asynchronously through ThreadPool. The strict-mode flag
 * and feature switches come from Prefs and AlexThreshold instead.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.IInterface;

/**
 * How the app's code reaches the analytics service and its context. The service is looked up by
 * name through ServiceLocator, as the app's other services are.
 */
public final class ServiceBridge {
    /**
     * Volatile so that a context set on one thread is seen by others. It is null until SdkManager
     * sets it.
     */
    static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static AlexService getService(Context context) {
        // A null context returns at once, before ServiceLocator would call into it.
        if (context == null) {
            return null;
        }
        return ServiceLocator.getInterface(context, AlexService.DESCRIPTOR, new ServiceLocator.InterfaceConverter() {
            @Override
            @SuppressWarnings("unchecked")
            public <TS extends IInterface> TS cast(IBinder binder) {
                // queryLocalInterface returns only an in-process object and gives null for a
                // binder from another process. In that case getService yields null, unless
                // ServiceLocator's local mode returned the binder directly.
                return (TS) binder.queryLocalInterface(AlexService.DESCRIPTOR);
            }
        });
    }

    /**
     * Whether the user takes part in the app's analytics collection.
     */
    public static boolean isActive() {
        // Defaults to true, so a user who never chose counts as taking part.
        return prefs().getBoolean("active", true);
    }

    /**
     * Applied on the event senders' worker, in order with the events already queued, so each is
     * taken under the state it was sent in.
     */
    public static void setEnabled(final boolean enabled) {
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                // apply updates the in-memory value at once and writes to disk in the background,
                // so isActive sees the new value as soon as this task has run.
                prefs().edit().putBoolean("active", enabled).apply();
            }
        });
    }

    /**
     * Whether the SDK runs with its strict mode on ("s_k_h_s_s_m").
     */
    public static boolean isAvailable() {
        // Defaults to false when the key was never set.
        return Prefs.getBoolean("s_k_h_s_s_m", false);
    }

    public static boolean isFeatureEnabled(AlexThreshold threshold) {
        return threshold.isEnabled();
    }

    private static SharedPreferences prefs() {
        // Opens the MODE_PRIVATE file alex_user. The static context must already be set, because
        // getSharedPreferences is called on it.
        return SharedPrefsProvider.getPrefs(context, "alex_user");
    }
}
