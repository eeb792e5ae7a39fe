/*
 * Base sender that hands an event type and an optional Bundle to a background thread. There it
 * validates them and forwards them, with the sender's module, priority and flags, to the service
 * that ServiceBridge returns.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.RemoteException;

@SuppressLint("LongLogTag")
public class EventSender {
    protected boolean instant = false;
    protected String moduleName = "default";
    protected boolean persistent = true;
    /**
     * The constructor overwrites these defaults, so each instance takes the values its caller
     * passes.
     */
    protected int priority = EventPriority.Level.normal - 1;

    public EventSender(String module, int priority, boolean instant, boolean persistent) {
        this.moduleName = module;
        this.priority = priority;
        this.instant = instant;
        this.persistent = persistent;
    }

    protected final void dispatchEvent(final int eventType, Bundle params, final int delayMs) {
        // A shallow copy is taken so that later changes the caller makes to its Bundle do not
        // reach the queued event.
        final Bundle bundleCopy = params != null ? (Bundle) params.clone() : null;
        // The timestamp is fixed at call time, not when the pool thread runs.
        final long timestamp = System.currentTimeMillis();
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public final void run() {
                if (!EventValidator.validate(eventType, bundleCopy, EventSender.this.moduleName)) {
                    return;
                }
                try {
                    AlexService service = ServiceBridge.getService(ServiceBridge.getContext());
                    // With no service available, the event is dropped without logging.
                    if (service != null) {
                        service.sendEvent(EventSender.this.moduleName, eventType, bundleCopy, delayMs,
                                priority, timestamp, instant, persistent);
                    }
                } catch (RemoteException e) {
                    AlexLogger.log(3);
                }
            }
        });
    }
}
