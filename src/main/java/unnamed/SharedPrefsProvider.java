package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preference files of the analytics SDK.
 */
public final class SharedPrefsProvider {
    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
