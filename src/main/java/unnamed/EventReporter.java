/*
 * Only bundles whose "a_bg_cad_key" is 1024 are forwarded, whole, as message data to the event
 * manager's handler; every other report is dropped.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

/**
 * Hands screen reports to the event thread: a screen-off report (1024) adds its screen-on time
 * (message 16).
 */
public final class EventReporter {
    private final AnalyticsManager manager;

    public EventReporter(AnalyticsManager manager) {
        this.manager = manager;
    }

    public void report(Bundle report) {
        if (report.getInt("a_bg_cad_key") == 1024) {
            Message message = manager.mEventManager.handler.obtainMessage(16);
            message.setData(report);
            manager.mEventManager.handler.sendMessage(message);
        }
    }
}
