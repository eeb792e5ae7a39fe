/*
 * Reads install facts from the package manager: the first-install time in seconds or milliseconds,
 * and whether a given installer package installed the app. Version codes come from
 * AppVersionUtils. Every lookup swallows failures and returns 0 or false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Facts about how and when the app was installed.
 */
public final class InstallTimeUtil {
    /**
     * The install time in whole seconds, or 0 when it is unknown.
     */
    public static int getInstallTime(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Milliseconds are divided down to seconds before the int cast so the value fits an
            // int; 1,500,000,000,123 ms becomes 1,500,000,000.
            return (int) (info.firstInstallTime / 1000L);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The installed version code, which stands in when the SDK settings give no id.
     */
    public static int getInstallId(Context context) {
        return AppVersionUtils.getVersionCode(context);
    }

    /**
     * True only when the installer package the package manager reports equals installer; a null
     * installer argument throws inside the try and so yields false.
     */
    public static boolean isInstalledFrom(Context context, String installer) {
        try {
            return installer.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When the package was installed, in milliseconds; 0 when it is unknown.
     */
    public static long getInstallTime(Context context, String packageName) {
        // Unlike the one-argument overload, this keeps milliseconds and accepts any package name;
        // a package that is not installed lands in the catch and gives 0.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static int getInstallVersion(Context context) {
        return AppVersionUtils.getVersionCode(context);
    }
}
