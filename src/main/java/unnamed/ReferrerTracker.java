/*
 * Reads the stored referrer from neptune_referrer and asks PlanetNeptune to upload it, marking it
 * uploaded only when the request succeeds.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.neptune.extention.PlanetNeptune;

/**
 * Uploads the install referrer that BootstrapTask fetched, once.
 */
public final class ReferrerTracker {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("neptune_referrer", Context.MODE_PRIVATE);
    }

    public static void scheduleUpload(final Context context) {
        String referrer = prefs(context).getString("referrer", null);
        // Nothing is sent when no referrer is stored or an earlier upload was already marked done.
        if (TextUtils.isEmpty(referrer) || prefs(context).getBoolean("uploaded", false)) {
            return;
        }
        PlanetNeptune.getInstance().requestReferrer("referrer", referrer, new TypedCallback<ResponseData>() {
            @Override
            public void onValue(Response<ResponseData> response) {
                // Only result code 0 sets the flag, so after a failed request a later call sends
                // the referrer again.
                if (response.resultCode == 0) {
                    prefs(context).edit().putBoolean("uploaded", true).apply();
                }
            }
        });
    }
}
