package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * Wraps a ConfigSource that is loaded by class name. The version name and code are cached, and
 * everything else is passed through to the delegate.
 */
public final class ConfigProvider implements ConfigSource {
    private String cachedVersionName;
    private int cachedVersionCode;
    private final ConfigSource delegate;

    /**
     * The class needs an accessible no-argument constructor. Lookup and construction failures are
     * passed to the caller.
     */
    public ConfigProvider(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> clazz = Class.forName(className);
        delegate = (ConfigSource) clazz.newInstance();
        cachedVersionName = delegate.getVersionName();
        cachedVersionCode = delegate.getVersionCode();
    }

    @Override
    public final int getPriority() {
        return delegate.getPriority();
    }

    @Override
    public final String getName() {
        return delegate.getName();
    }

    @Override
    public final List<String> getDependencies() {
        return delegate.getDependencies();
    }

    @Override
    public final boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public final int getVersionCode() {
        // A non-positive version code counts as unset and is replaced by the install id. Once a
        // positive value is cached, it is never replaced.
        if (cachedVersionCode <= 0) {
            cachedVersionCode = InstallTimeUtil.getInstallId(ServiceBridge.getContext());
        }
        return cachedVersionCode;
    }

    @Override
    public final String getChannel() {
        return delegate.getChannel();
    }

    @Override
    public final boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public final String getVersionName() {
        // An empty version name is fetched from the delegate again on every call until it
        // becomes non-empty.
        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = delegate.getVersionName();
        }
        return cachedVersionName;
    }

    @Override
    public final String getSecondaryUploadUrl() {
        return delegate.getSecondaryUploadUrl();
    }

    @Override
    public final String getUploadUrl() {
        return delegate.getUploadUrl();
    }

    @Override
    public final String getToken() {
        return delegate.getToken();
    }

    @Override
    public final String getSecret() {
        return delegate.getSecret();
    }

    @Override
    public final String toString() {
        // Always returns an empty string, so no field values reach toString output.
        return "";
    }
}
