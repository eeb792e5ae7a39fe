/*
 * load copies the stored advertising id and limit-tracking flag into the public fields and reports
 * whether an id is present. With nothing stored, adId is null, the flag is false, and load returns
 * false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The advertising id kept in the "ad_info" preferences.
 */
public final class AdInfoCache {
    public String adId;
    public boolean limitAdTracking;

    public boolean load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ad_info", Context.MODE_PRIVATE);
        adId = prefs.getString("ad_id", null);
        limitAdTracking = prefs.getBoolean("limit_ad_tracking", false);
        return !TextUtils.isEmpty(adId);
    }
}
