/*
 * Every method funnels into send, which posts through a ModuleEventSender created for module
 * "alex" on each call. Accessors such as getTracker and getCounter all return the same singleton,
 * so chained calls all reach the same send.
 */
package unnamed;

import android.os.Bundle;

/**
 * The SDK's own events (module "alex"): named marks, counters and result codes. They go the way
 * of the app's events.
 */
public final class Analytics {
    private static final Analytics instance = new Analytics();
    /**
     * All SDK marks share this one event id and are told apart by their parameters: name_s for
     * logEvent and code_l for logCode.
     */
    private static final int SDK_EVENT = 67301493;

    public static Analytics get() {
        return instance;
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void send(int eventId, Bundle params) {
        ModuleEventSender.create("alex").sendEvent(eventId, params);
    }

    public void logEvent(String name) {
        Bundle params = new Bundle();
        params.putString("name_s", name);
        send(SDK_EVENT, params);
    }

    public Analytics getDotLogger() {
        return this;
    }

    public Analytics newDot() {
        return this;
    }

    public Analytics getTracker() {
        return this;
    }

    public Analytics getSender() {
        return this;
    }

    public Analytics getCounter() {
        return this;
    }

    public void record(int eventId) {
        // A record carries no parameters, only its event id.
        send(eventId, null);
    }

    /**
     * Checks the upload schedule.
     */
    public void flush() {
        UploadScheduler.scheduleUpload(ServiceBridge.getContext(), null);
    }

    public static void reportCode(int code) {
        logCode(code);
    }

    public static void logCode(int code) {
        Bundle params = new Bundle();
        params.putInt("code_l", code);
        instance.send(SDK_EVENT, params);
    }

    public static void logResult(Bundle result) {
        // The caller's Bundle is sent unchanged as the event's parameters.
        instance.send(SDK_EVENT, result);
    }
}
