/*
 * Reads carrier details from TelephonyManager and returns null whenever a lookup throws.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The network operator's mobile country code.
 */
public final class CountryDetector {
    public static String getMccCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getNetworkOperator returns the MCC followed by the MNC, such as "310260", and this
            // method returns the whole string. The result can be empty when the device is not
            // registered on a network.
            return tm.getNetworkOperator();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The country of the SIM, else of the network, in upper case; null when neither is known.
     */
    public static String detectCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm.getSimCountryIso();
            if (country == null || country.isEmpty()) {
                country = tm.getNetworkCountryIso();
            }
            // For example, "us" from the SIM gives "US", and empty SIM and network values give
            // null. Locale.US avoids locale-specific case rules, such as the Turkish dotted i.
            return country == null || country.isEmpty() ? null : country.toUpperCase(java.util.Locale.US);
        } catch (Exception e) {
            return null;
        }
    }
}
