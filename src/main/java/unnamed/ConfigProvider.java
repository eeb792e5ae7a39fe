package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * Wraps a ConfigSource that is loaded by class name. The key and id are cached, and everything
 * else is passed through to the delegate.
 */
public final class ConfigProvider implements ConfigSource {
    private String cachedChannel;
    private int cachedId;
    private final ConfigSource delegate;

    /**
     * The class needs an accessible no-argument constructor. Lookup and construction failures are
     * passed to the caller.
     */
    public ConfigProvider(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> clazz = Class.forName(className);
        delegate = (ConfigSource) clazz.newInstance();
        cachedChannel = delegate.getKey();
        cachedId = delegate.getId();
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
    public final int getId() {
        // A non-positive id counts as unset and is replaced by the install id. Once a positive
        // value is cached, it is never replaced.
        if (cachedId <= 0) {
            cachedId = InstallTimeUtil.getInstallId(ServiceBridge.getContext());
        }
        return cachedId;
    }

    @Override
    public final String getDescription() {
        return delegate.getDescription();
    }

    @Override
    public final boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public final String getKey() {
        // An empty key is fetched from the delegate again on every call until it becomes
        // non-empty.
        if (TextUtils.isEmpty(cachedChannel)) {
            cachedChannel = delegate.getKey();
        }
        TextUtils.isEmpty(cachedChannel);
        return cachedChannel;
    }

    @Override
    public final String getTag() {
        return delegate.getTag();
    }

    @Override
    public final String getUrl() {
        return delegate.getUrl();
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
