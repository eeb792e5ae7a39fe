package unnamed;

import android.app.Application;

/**
 * The app's cloud SDK settings for its own package.
 */
public class AppHolder$1 extends NeptuneConfig {
    public AppHolder$1(String packageName, Application application) {
        super(packageName, application);
    }
}
