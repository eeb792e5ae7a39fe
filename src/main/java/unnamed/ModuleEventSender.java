/*
 * Module-bound sender built through create, which requires a non-empty module name and asks the
 * service for a default priority. Events go out at once through dispatchEvent, and toTimedEvent
 * switches to a timed sender with the same settings.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

public final class ModuleEventSender extends AbstractEventSender {
    private ModuleEventSender(String module, int priority) {
        // Every module sender starts with instant set to false and persistent set to true.
        super(module, priority, false, true);
    }

    public static ModuleEventSender create(String module) {
        if (TextUtils.isEmpty(module)) {
            throw new IllegalArgumentException("module name can not be empty");
        }
        // Falls back to normal - 1 when no service is available or the call fails.
        int defaultPriority = EventPriority.Level.normal - 1;
        AlexService service = ServiceBridge.getService(ServiceBridge.getContext());
        if (service != null) {
            try {
                defaultPriority = service.getDefaultPriority();
            } catch (RemoteException e) {
            }
        }
        return new ModuleEventSender(module, defaultPriority);
    }

    public final ModuleEventSender sendDefaultEvent() {
        // Sends a fixed event type with no parameters and no delay.
        dispatchEvent(67301493, null, 0);
        return this;
    }

    public final ModuleEventSender sendEvent(int eventType, Bundle params) {
        dispatchEvent(eventType, params, 0);
        return this;
    }

    public final TimedEventSender toTimedEvent() {
        return new TimedEventSender(moduleName, priority, instant, persistent);
    }

    public final void sendRawMessage(final String msg) {
        // Runs on the pool thread; a missing service or a RemoteException drops the message
        // silently.
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public final void run() {
	                try {
	                    AlexService service = ServiceBridge.getService(ServiceBridge.getContext());
	                    if (service != null) {
	                        service.sendRaw(msg);
	                    }
	                } catch (RemoteException e) {
	                }
            }
        });
    }
}
