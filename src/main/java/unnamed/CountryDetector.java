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
            return tm.getNetworkOperator();
        } catch (Exception e) {
            return null;
        }
    }
}
