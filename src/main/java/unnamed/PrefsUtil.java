/*
 * Reads an int from the private "default" preferences, giving 0 when the key is missing.
 */
package unnamed;

import android.content.Context;

public final class PrefsUtil {
    public static int getIntPref(Context context, String key) {
        return context.getSharedPreferences(
                "default", Context.MODE_PRIVATE
        ).getInt(key, 0);
    }
}
