/*
 * Reads and clears per-package upgrade values stored under the package name plus "_f" and "_v",
 * for example "a.b_f".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Pending upgrade info per package ("neptune_update"): flags (-1 when there is none) and the
 * minimum version code.
 */
public final class UpdateStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("neptune_update", Context.MODE_PRIVATE);
    }

    public static int getFlags(Context context, String packageName) {
        return prefs(context).getInt(packageName + "_f", -1);
    }

    public static int getVersionCode(Context context, String packageName) {
        // A package with no stored value reads 0.
        return prefs(context).getInt(packageName + "_v", 0);
    }

    public static void clearInfo(Context context, String packageName) {
        // Both keys are removed in one edit, and apply writes it asynchronously.
        prefs(context).edit().remove(packageName + "_f").remove(packageName + "_v").apply();
    }
}
