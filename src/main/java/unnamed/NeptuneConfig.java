package unnamed;

import android.app.Application;

/**
 * Settings that App hands to PlanetNeptune.
 */
public class NeptuneConfig {
    public boolean enabled = true;
    public boolean verbose;
    public final String packageName;
    public final Application application;

    public NeptuneConfig(String packageName, Application application) {
        this.packageName = packageName;
        this.application = application;
    }
}
