package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the app's code reaches the analytics service and its context.
 */
public final class ServiceBridge {
    static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static AlexService getService(Context context) {
        return null;
    }

    /**
     * Whether the user takes part in the app's analytics collection.
     */
    public static boolean isActive() {
        return prefs().getBoolean("active", true);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("active", enabled).apply();
    }

    private static SharedPreferences prefs() {
        return SharedPrefsProvider.getPrefs(context, "alex_user");
    }
}
