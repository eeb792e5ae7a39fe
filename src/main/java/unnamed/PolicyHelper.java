/*
 * Builds a policy-service URL from the current locale and the app's version code, and reads text
 * assets.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helper for building the privacy policy URL and reading assets.
 */
public final class PolicyHelper {

    /**
     * Returns 0 when the package lookup fails.
     */
    private static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        return versionCode;
    }

    /**
     * Country and language come from the current configuration locale: en_US gives countryCode=US
     * and languageCode=en.
     */
    public static String buildPolicyUrl(Context context, int type) {
        return "http://privacy-api.vendor.example/policy/uri"
                + "?" + "packageName" + "=" + "com.example.theme"
                + "&" + "countryCode" + "=" + context.getResources().getConfiguration().locale.getCountry()
                + "&" + "languageCode" + "=" + context.getResources().getConfiguration().locale.getLanguage()
                + "&" + "versionCode" + "=" + getVersionCode(context)
                + "&" + "type" + "=" + type;
    }

    /**
     * Lines are joined with no separator. If open fails the result is empty; a read error returns
     * what was read so far.
     */
    public static String readAsset(String assetName, Context context) {
        StringBuilder sb = new StringBuilder();
        try (InputStream is = context.getAssets().open(assetName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException ignored) {
        }
        return sb.toString();
    }
}
