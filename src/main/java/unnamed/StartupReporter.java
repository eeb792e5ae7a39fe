package unnamed;

/**
 * Message 9, when the screen comes on: uploads what is stored.
 */
public final class StartupReporter {
    public void report(EventManager em) {
        UploadScheduler.scheduleUpload(ServiceBridge.getContext(), em.config.mConfig);
    }
}
