/*
 * Wires the analytics SDK at startup in a fixed order: record the application context, build the
 * configuration from the given class name, link the event manager back to the manager, publish the
 * service through ServiceLocator, and only then queue InitTask. attach only records the context,
 * for code that needs ServiceBridge.getContext before init runs. A failing configuration stops
 * init early, so the service stays unregistered and InitTask is never queued.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;

/**
 * Starts the analytics SDK for the app: the manager with the app's settings, its service, and
 * the init task on the event thread.
 */
public final class SdkManager {
    public static void attach(Application application) {
        ServiceBridge.context = application;
    }

    public static void init(Application application, Class<? extends ConfigSource> configClass) {
        // Set first because SdkConfig.getChannel and every other ServiceBridge user read this
        // context.
        ServiceBridge.context = application;
        final AnalyticsManager manager = AnalyticsManager.InstanceHolder.getInstance();
        try {
            // ConfigProvider receives only the class name. Any exception here is logged with code
            // 1 and ends init.
            manager.mConfig = new ConfigProvider(configClass.getName());
        } catch (Exception e) {
            AlexLogger.log(1);
            return;
        }
        // The back link is in place before InitTask is posted, so tasks run by the event manager,
        // such as SessionStarter, can reach the manager.
        manager.mEventManager.manager = manager;
        // One service instance is created per init and captured by the finder below, so every
        // lookup returns that same object.
        final AlexServiceImpl service = new AlexServiceImpl(manager);
        ServiceLocator.registerFinder(new ServiceLocator.BinderFinder() {
            @Override
            public IBinder findBinder(Context context, String serviceName) {
                // Answers only for AlexService.DESCRIPTOR and returns null for any other name.
                return AlexService.DESCRIPTOR.equals(serviceName) ? service : null;
            }
        });
        manager.mEventManager.postTask(new InitTask(manager));
    }

    public static void setFlag(AlexThreshold threshold, int value) {
        // Any nonzero value turns the switch on, and 0 turns it off.
        AlexThresholdUtils.applySwitch(threshold, value != 0);
    }
}
