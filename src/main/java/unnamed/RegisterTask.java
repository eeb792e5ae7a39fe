/*
 * Runnable that adds a callback to the manager's RemoteCallbackList, where collectBundles will
 * then call it.
 */
package unnamed;

/**
 * The task to register a callback.
 */
public final class RegisterTask implements Runnable {
    final AnalyticsManager manager;
    final IAlexCallback callback;

    public RegisterTask(AnalyticsManager analyticsManager, IAlexCallback cb) {
        this.manager = analyticsManager;
        this.callback = cb;
    }

    @Override
    public final void run() {
        manager.mCallbackList.register(callback);
    }
}
