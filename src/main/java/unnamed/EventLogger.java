/*
 * Sends an event with its parameters to the analytics service, stamped with the current time and
 * the service's default priority.
 */
package unnamed;

import android.os.Bundle;

/**
 * Logs the cloud SDK's events (module "neptune") through the analytics service.
 */
public final class EventLogger {
    public static void log(int eventId, Bundle params, boolean instant) {
        AlexService service = ServiceBridge.getService(ServiceBridge.getContext());
        // Without a service the event is dropped.
        if (service == null) {
            return;
        }
        // Failures while sending are swallowed.
        try {
            service.sendEvent("neptune", eventId, params, 0, service.getDefaultPriority(), System.currentTimeMillis(),
                    instant, true);
        } catch (Exception ignored) {
        }
    }
}
