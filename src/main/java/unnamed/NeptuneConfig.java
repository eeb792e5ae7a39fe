/*
 * Mutable settings built from the package name and application. All switches default to on except
 * verbose, and the object owns one FileCache for its whole lifetime.
 */
package unnamed;

import android.app.Application;

/**
 * Settings that App hands to PlanetNeptune.
 */
public class NeptuneConfig {
    public boolean enabled = true;
    public boolean verbose;
    /** Whether the module sync runs. */
    public boolean moduleSyncEnabled = true;
    public final String packageName;
    public final Application application;
    private final FileCache fileManager = new FileCache();

    public NeptuneConfig(String packageName, Application application) {
        this.packageName = packageName;
        this.application = application;
    }

    /**
     * The cloud SDK reports while the user takes part in the experience program.
     */
    public boolean isAnalyticsEnabled() {
        // Ignores the enabled field; the answer comes from ServiceBridge.isActive at each call.
        return ServiceBridge.isActive();
    }

    public FileCache getFileManager() {
        return fileManager;
    }
}
