/*
 * Acts as the install referrer client's listener. The caller sets client and starts the
 * connection, and this callback stores the result in ReferrerTracker's preferences. Setting
 * "fetched" makes shouldRun false, so fetching stops once a referrer is stored or the feature is
 * reported unsupported.
 */
package unnamed;

import android.content.Context;

import org.neptune.extention.PlanetNeptune;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Fetches the Play install referrer once and keeps it for ReferrerTracker. Without the Play
 * Store's service the client answers that it is unavailable, and the next start tries again.
 */
public final class BootstrapTask implements InstallReferrerStateListener {
    public InstallReferrerClient client;

    public static boolean shouldRun(Context context) {
        // Returns true until "fetched" is set. Every response other than OK and
        // FEATURE_NOT_SUPPORTED leaves it unset, so a later start tries again.
        return !ReferrerTracker.prefs(context).getBoolean("fetched", false);
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        try {
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                // client must be set before setup finishes. Otherwise this throws, the catch
                // swallows it, and "fetched" stays false.
                String referrer = client.getInstallReferrer().getInstallReferrer();
                ReferrerTracker.prefs(PlanetNeptune.getContext()).edit().putString("referrer", referrer)
                        .putBoolean("fetched", true).apply();
            } else if (responseCode == InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED) {
                ReferrerTracker.prefs(PlanetNeptune.getContext()).edit().putBoolean("fetched", true).apply();
            }
        } catch (Exception ignored) {
        } finally {
            // The connection is closed on every outcome, including exceptions.
            client.endConnection();
        }
    }

    /**
     * A disconnect is ignored and leaves "fetched" as it was.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
