/*
 * Posts message 5 to the event handler. schedule uses DelayPolicy's screen-on delay, and
 * scheduleUpload uses no delay.
 */
package unnamed;

import android.content.Context;

/**
 * Queues message 5 (a check of the upload schedule) on the event thread; a newer request replaces
 * a queued one.
 */
public final class UploadScheduler {
    public static void schedule(Context context, ConfigProvider config) {
        send(DelayPolicy.getScreenOnUploadDelay());
    }

    public static void scheduleUpload(Context context, ConfigProvider config) {
        send(0L);
    }

    private static void send(long delay) {
        EventManager em = AnalyticsManager.InstanceHolder.getInstance().mEventManager;
        // Removing first keeps at most one message 5 pending, so schedule followed by
        // scheduleUpload leaves only the immediate one.
        em.handler.removeMessages(5);
        em.handler.sendMessageDelayed(em.handler.obtainMessage(5), delay);
    }
}
