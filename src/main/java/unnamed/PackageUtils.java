package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Asks the package manager about this app and other installed apps.
 */
public final class PackageUtils {
    /**
     * Returns null on any failure.
     */
    static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first 16 bytes of the first signature only, or null when the package lookup
     * fails or there are no signatures.
     */
    public static byte[] getSignatureBytes(Context context) {
        try {
            byte[] raw = new byte[16];
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                System.arraycopy(signatures[0].toByteArray(), 0, raw, 0, 16);
                return raw;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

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
