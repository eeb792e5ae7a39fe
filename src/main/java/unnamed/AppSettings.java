/*
 * Answers the questions a request builder asks, drawing on three sources. The upload URLs, the
 * secret and the trace id come from the ConfigSource given at construction. Permissions and
 * debuggability are read from the package manager through ServiceBridge's context on each call.
 * Region and time zone come from the default locale and the default time zone each time they are
 * asked for.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What an upload request needs of the app's SDK settings: the upload URLs, the app's permissions
 * and debuggability, and who the app is.
 */
public final class AppSettings {
    private final ConfigSource config;

    public AppSettings(ConfigSource config) {
        this.config = config;
    }

    public String getPrimaryUrl() {
        return config.getUploadUrl();
    }

    public String getSecondaryUrl() {
        return config.getSecondaryUploadUrl();
    }

    /**
     * There are three outcomes: a fixed-size list backed by the package's permission array, an
     * empty list when no permissions are declared, or null when the lookup throws. Callers must
     * therefore handle null.
     */
    public List<String> getPermissions() {
        try {
            Context context = ServiceBridge.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? Collections.<String>emptyList() : Arrays.asList(info.requestedPermissions);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the running application's flags.
     */
    public boolean isDebuggable() {
        return (ServiceBridge.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getPlatformName() {
        return "android";
    }

    public String getSecret() {
        return config.getSecret();
    }

    /**
     * This is the country of the default locale, which is an empty string when that locale has no
     * country, as with "en" alone.
     */
    public String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public String getTimezoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The trace id is simply the config token.
     */
    public String getTraceId() {
        return config.getToken();
    }
}
