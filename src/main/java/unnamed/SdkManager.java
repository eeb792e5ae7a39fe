package unnamed;

import android.app.Application;

/**
 * Starts the analytics SDK for the app.
 */
public final class SdkManager {
    public static void attach(Application application) {
        ServiceBridge.context = application;
    }

    public static void init(Application application, Class<? extends ConfigSource> configClass) {
        ServiceBridge.context = application;
    }

    public static void setFlag(AlexThreshold threshold, int value) {
        AlexThresholdUtils.applySwitch(threshold, value != 0);
    }
}
