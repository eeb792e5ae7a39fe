package unnamed;

import android.content.Context;

/**
 * Asks the package manager about other installed apps.
 */
public final class PackageUtils2 {
    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageVersionCode(context, packageName) >= 0;
    }

    /**
     * The version code of the package, or -1 when it is not installed.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
