/*
 * Asks UploadScheduler to set up the upload schedule, using the SDK context and the manager's
 * configuration.
 */
package unnamed;

/**
 * Message 9, when the screen comes on: checks the upload schedule.
 */
public final class StartupReporter {
    public void report(EventManager em) {
        UploadScheduler.scheduleUpload(ServiceBridge.getContext(), em.manager.mConfig);
    }
}
