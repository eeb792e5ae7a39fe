package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Maps the first three digits of the detected code to a country code.
 */
public final class CountryHelper {
    private static String sLastMcc = "";
    private static String sCachedCountryCode = "";

    /**
     * Get the country code, cached for the last looked-up prefix.
     * @param context the apk context.
     * @return the country code.
     */
    public static final String getCountryCode(Context context) {
        String  mcc = CountryDetector.detectCountry(context);
        // Empty or short input returns "" and leaves the cache untouched.
        if (!TextUtils.isEmpty(mcc) && mcc.length() >= 3) {
            // Only the first three characters are kept, e.g. "46000" becomes "460".
            mcc = mcc.substring(0, 3);
            // Only one prefix is cached. A different prefix reloads the properties file, and an
            // empty result is cached too.
            if (!TextUtils.isEmpty(sLastMcc) && sLastMcc.equals(mcc)) {
                return sCachedCountryCode;
            }
            sLastMcc = mcc;
            sCachedCountryCode = new PropertiesLoader(context, "op-coun.prop").getProperty(mcc, "");
            return sCachedCountryCode;
        }
        return "";
    }
}
