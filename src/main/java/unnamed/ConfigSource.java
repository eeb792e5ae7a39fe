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

    int getId();

    String getDescription();

    boolean isValid();

    String getKey();

    String getTag();

    String getUrl();

    String getToken();

    String getSecret();
}
