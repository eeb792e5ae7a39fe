/*
 * AppSettings reads the upload URLs, the secret and the token through this interface, using the
 * token as the trace id.
 */
package unnamed;

import java.util.List;

/**
 * The app's SDK settings, loaded by class name through ConfigProvider.
 */
public interface ConfigSource {
    int getPriority();

    String getName();

    List<String> getDependencies();

    boolean isEnabled();

    int getVersionCode();

    String getChannel();

    boolean isValid();

    String getVersionName();

    String getSecondaryUploadUrl();

    String getUploadUrl();

    String getToken();

    String getSecret();
}
