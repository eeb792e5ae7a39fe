/*
 * Sender that adds an optional duration to each event's Bundle. Once startTiming has been called,
 * it sends through the service's delayed path instead of dispatchEvent. Settings are chained
 * through methods that return this.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class TimedEventSender extends AbstractEventSender {
    private int delay = 0;
    private long durationMillis = -1L;
    private boolean timingStarted = false;

    public TimedEventSender(String module, int priority, boolean instant, boolean persistent) {
        super(module, priority, instant, persistent);
    }

    public final TimedEventSender useLowPriority() {
        // Changes the priority only while it still equals normal - 1, so a priority set any other
        // way is kept.
        if (this.priority == EventPriority.Level.normal - 1) {
            this.priority = EventPriority.Level.high - 1;
        }
        return this;
    }

    public final TimedEventSender sendEvent(int eventType) {
        return sendEventWithBundle(eventType, null);
    }

    public final TimedEventSender sendEventWithBundle(final int eventType, Bundle params) {
        if (params == null) {
            // A fresh Bundle is made so the duration can be attached. A Bundle passed in by the
            // caller is changed in place, before any copy is taken.
            params = new Bundle();
        }
        if (durationMillis >= 0) {
            params.putLong("duration_l", durationMillis);
        }
		        if (!timingStarted) {
		            // Before startTiming is called, the event goes through the shared
		            // dispatchEvent path.
		            dispatchEvent(eventType, params, delay);
	            return this;
	        }

        final int delayMs = this.delay;
        final Bundle bundleCopy = params != null ? (Bundle) params.clone() : null;
        final long timestamp = System.currentTimeMillis();
        // Uses the same copy and validation steps as dispatchEvent, but calls sendEventDelayed and
        // logs code 4 on failure.
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public final void run() {
                if (!EventValidator.validate(eventType, bundleCopy, moduleName)) {
                    return;
                }
                try {
                    AlexService service = ServiceBridge.getService(ServiceBridge.getContext());
		                    if (service != null) {
		                        service.sendEventDelayed(moduleName, eventType, bundleCopy, delayMs,
		                                priority, timestamp, instant, persistent);
		                    }
                } catch (RemoteException e) {
                    AlexLogger.log(4);
                }
	            }
	        });
	        return this;
    }

    public final TimedEventSender setDuration(String duration) {
        final long parsed = TimeParser.parseDuration(duration);
        // Negative parse results are ignored, so the previous duration stays. durationMillis
        // starts at -1, which means no duration_l key is added until a parse succeeds.
        if (parsed >= 0) {
            durationMillis = parsed;
        }
        return this;
    }

    public final TimedEventSender startTiming() {
        if (!timingStarted) {
            // Timing can only be switched on; nothing here resets it.
            timingStarted = true;
        }
        return this;
    }
}
