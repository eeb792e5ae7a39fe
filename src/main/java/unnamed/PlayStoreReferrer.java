/*
 * Opens the store listing of a fixed launcher package with a referrer attached, or the official
 * website. The referrer is a saved value, or UTM parameters built from the channel in this app's
 * package name. The target depends on who installed this app, the MCC and whether the Play Store
 * is present, with the website as the last fallback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class PlayStoreReferrer {
    /**
     * 构建UTM参数
     *
     * @param context Context
     * @return UTM参数
     */
    private static String buildUtmParams(Context context) {
        String pid = PidProvider.getPid(context);
        String packageChannel = "";
        String packageName = context.getPackageName();
        // Example: "com.vendorco.theme.abc_blue" gives suffix "abc_blue" and channel "abc". A
        // suffix without an underscore, or a first part that is empty or "i", gives no channel and
        // the fixed "id=100272" string.
        if (packageName.length() > 21
                && packageName.startsWith("com.vendorco.theme.")) {
            // 19 is the length of the prefix checked above.
            String suffix = packageName.substring(19);
            String[] arr = suffix.split("_");
            if (arr.length > 1) {
                String temp = arr[0];
                if (!TextUtils.isEmpty(temp) && !TextUtils.equals(temp, "i")) {
                    packageChannel = temp;
                }
            }
        }

        if (!TextUtils.isEmpty(packageChannel)) {
            String src = packageChannel + "_" + pid;
            try {
                // utm_content is the current time in milliseconds, so each call builds a different
                // string.
                return String.format(
                        Locale.US,
                        "utm_source=%s&utm_campaign=group&af_siteid=%s&utm_content=%s",
                        URLEncoder.encode(src, "UTF-8"),
                        URLEncoder.encode(packageName, "UTF-8"),
                        String.valueOf(System.currentTimeMillis()));
            } catch (UnsupportedEncodingException e) {
                return "id=100272";
            }
        }

        return "id=100272";
    }

    public static void openStoreReferrer(Context context) {
        final String PLAY_STORE_PACKAGE = "com.android.vending";
        final String OFFICIAL_URL = "http://www.vendorco.example/";

        boolean succeed = false;
        String referrer = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "default", Context.MODE_PRIVATE
            );
            // A saved referrer goes in as stored; only a freshly built one is URL-encoded, once,
            // before it becomes the referrer parameter.
            referrer = sp.getString(
                    "sp_key_param_chain_referrer_id", ""
            );
            if (TextUtils.isEmpty(referrer)) {
                referrer = URLEncoder.encode(
                        buildUtmParams(context),
                        "UTF-8"
                );
            }
            referrer = String.format(
                    Locale.US,
                    "https://play.google.com/store/apps/details?id=%s&referrer=%s",
                    URLEncoder.encode("com.vendorco.launcher", "UTF-8"),
                    referrer);
        } catch (UnsupportedEncodingException e) {
            referrer = null;
        }

        // Installed through the Play Store: the store app is tried if present, then any handler of
        // the URL.
        if (isInstalledFromPlayStore(context)) {
            succeed = openWithFallback(
                    context, referrer,
                    PackageUtils.isPackageInstalled(context, PLAY_STORE_PACKAGE)
            );
        } else {
            String currentCC = CountryDetector.getMccCode(context);
            // Otherwise an MCC starting with "460" goes to the website, and any other MCC tries
            // the store only when the Play Store is installed.
            if (currentCC != null
                    && !currentCC.equals("")
                    && !currentCC.toLowerCase(Locale.US).contains("null")
                    && currentCC.startsWith("460")) {
                succeed = openUrl(context, OFFICIAL_URL, null);
            } else if (PackageUtils.isPackageInstalled(context, PLAY_STORE_PACKAGE)) {
                succeed = openWithFallback(context, referrer, true);
            }
        }
        // Any path that failed, or tried nothing, ends at the website.
        if (!succeed) {
            openUrl(context, OFFICIAL_URL, null);
        }
    }

    private static boolean isInstalledFromPlayStore(Context context) {
        final String PLAY_STORE_PACKAGE = "com.android.vending";
        String installerPackageName = null;
        try {
            installerPackageName = context.getPackageManager().getInstallerPackageName(
                    context.getPackageName());
        } catch (Exception e) {
            // 忽略
        }
        // A null installer, including one left by an exception, makes this false.
        return TextUtils.equals(installerPackageName, PLAY_STORE_PACKAGE);
    }

    private static boolean openUrl(Context context, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        try {
            // A failed start, such as no matching activity, gives false instead of throwing.
            context.startActivity(intent);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private static boolean openWithFallback(Context context, String url, boolean storeInstalled) {
        final String PLAY_STORE_PACKAGE = "com.android.vending";
        // The store app is tried only when storeInstalled is true, and a plain view intent is
        // tried whenever that fails or is skipped.
        return storeInstalled && openUrl(context, url, PLAY_STORE_PACKAGE)
                || openUrl(context, url, null);
    }
}
