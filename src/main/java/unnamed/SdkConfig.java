/*
 * Supplies the app's analytics settings as a ConfigSource and computes each value on every call
 * rather than storing it. Most values are constants. The name and version name come from App, the
 * channel from PidProvider using ServiceBridge's context, and the upload URLs from JVM system
 * properties. getChannel therefore needs SdkManager.attach or init to have set that context first.
 */
package unnamed;

import com.lanvavik.core.app.App;

import java.util.Collections;
import java.util.List;

/**
 * The settings App hands to SdkManager.init. An id of 0 makes ConfigProvider use the install id.
 */
public class SdkConfig implements ConfigSource {
    @Override
    public int getPriority() {
        return EventPriority.Level.normal;
    }

    @Override
    public String getName() {
        // Returns null until App.appContext is set, so an early call gets no package name.
        return App.appContext != null ? App.appContext.getPackageName() : null;
    }

    @Override
    public List<String> getDependencies() {
        // Collections.emptyList is immutable, so callers cannot add dependencies to the returned
        // list.
        return Collections.emptyList();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getChannel() {
        // Reads ServiceBridge.context, which stays null until SdkManager.attach or init has run.
        return PidProvider.getPid(ServiceBridge.getContext());
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getVersionName() {
        return App.getVersionName();
    }

    @Override
    public String getSecondaryUploadUrl() {
        // System.getProperty returns null when the property was never set, so by default no
        // secondary URL is given.
        return System.getProperty("analytics.secondary.url");
    }

    /**
     * The analytics upload URL: the setting "analytics.url".
     */
    @Override
    public String getUploadUrl() {
        // Likewise returns null unless the property has been set in this process.
        return System.getProperty("analytics.url");
    }

    @Override
    public String getToken() {
        // No token or secret is supplied: both this method and getSecret return null.
        return null;
    }

    @Override
    public String getSecret() {
        return null;
    }
}
