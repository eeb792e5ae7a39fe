/*
 * Fills a Bundle at construction with the type and the install version and time, all as strings.
 * CoreUploadTask takes this Bundle object itself as its params.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * What an auto report tells the cloud: its type and the app's version and install time.
 */
public final class AutoReportParams {
    final Bundle params = new Bundle();

    public AutoReportParams(Context context, String type) {
        params.putString("type_s", type);
        params.putString("version_l", String.valueOf(InstallTimeUtil.getInstallVersion(context)));
        params.putString("install_time_l", String.valueOf(InstallTimeUtil.getInstallTime(context)));
    }
}
