/*
 * Looks up an Android system service by name and turns any exception from the lookup into null.
 */
package unnamed;

import android.content.Context;

public final class SystemServiceUtil {
    public static Object getService(Context context, String name) {
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }
}
