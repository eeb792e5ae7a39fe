/*
 * Runnable that removes a callback from the manager's RemoteCallbackList; a null callback is
 * skipped, and an unregistered one leaves the list unchanged.
 */
package unnamed;

/**
 * Runnable to unregister callback.
 */
public final class UnregisterTask implements Runnable {
    final AnalyticsManager manager;
    final IAlexCallback callback;
    public UnregisterTask(AnalyticsManager analyticsManager, IAlexCallback cb) {
        this.manager = analyticsManager;
        this.callback = cb;
    }

    @Override
    public final void run() {
        if (callback != null) {
            manager.mCallbackList.unregister(callback);
        }
    }
}
