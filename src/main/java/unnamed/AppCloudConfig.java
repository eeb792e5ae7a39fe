/*
 * Passes the package name and application to NeptuneConfig and adds no behaviour of its own.
 */
package unnamed;

import android.app.Application;

/**
 * The app's cloud SDK settings for its own package.
 */
public class AppCloudConfig extends NeptuneConfig {
    public AppCloudConfig(String packageName, Application application) {
        super(packageName, application);
    }
}
