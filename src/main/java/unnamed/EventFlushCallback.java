/*
 * Upload callback that keeps the EventManager it was built for; its result handler ignores the
 * result and does nothing.
 */
package unnamed;

final class EventFlushCallback implements EventUploader.UploadCallback {
    final EventManager manager;

    EventFlushCallback(EventManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int val) {
    }
}
