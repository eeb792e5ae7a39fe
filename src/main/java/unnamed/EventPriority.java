/*
 * Gives callers the priority levels and one eagerly created shared instance; logEvent routes the
 * app's own events through ModuleEventSender for module "default", and setValue overrides a
 * threshold.
 */
package unnamed;

import android.os.Bundle;

/**
 * Event priorities and the entry that logs an event for the app itself.
 */
public final class EventPriority {
    private static final EventPriority instance = new EventPriority();

    public static final class Level {
        public static final int normal = 2;
        public static final int high = 3;
        public static final int value = 4;
    }

    public static EventPriority getInstance() {
        return instance;
    }

    public static void setValue(AlexThreshold threshold, int value) {
        threshold.setValue(value);
    }

    public final void logEvent(int eventId, Bundle params) {
        ModuleEventSender.create("default").sendEvent(eventId, params);
    }
}
