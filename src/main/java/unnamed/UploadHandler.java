/*
 * Upload strategy that builds a batch from the event store. It starts an upload for an
 * EventManager only when none is running and enough time has passed.
 */
package unnamed;

/**
 * 上传入口策略。
 * {@code triggerUploadIfNeeded} 仅在当前未处于上传状态、且距 {@code EventManager.getSessionTime()} 的间隔
 * 为负数或超过阈值（"u_e_f_c" 为 0 时 9000000 毫秒，否则 300000 毫秒）时才触发上传。
 */
public final class UploadHandler extends BaseUploadHandler implements UploadStrategy {

    @Override
    public UploadBatch createBatch(EventParcel extra, EventStore store) {
        // The EventParcel passed in is not used; the store builds the batch from null.
        return store.buildBatch(null);
    }

    public void triggerUploadIfNeeded(EventManager em) {
        if (em.uploader.uploading.get()) {
            return;
        }

        int failCount = Prefs.getDefault().getInt("u_e_f_c", 0);
        long now = System.currentTimeMillis();
        long elapsed = now - EventManager.getSessionTime();

        boolean intervalElapsed;
        // For example, with a failure count of 2 and 400000 ms elapsed, the 300000 ms threshold is
        // passed and an upload starts; with a count of 0, it would wait until 9000000 ms.
        if (failCount == 0) {
            intervalElapsed = elapsed < 0L || elapsed > 9000000L;
        } else {
            intervalElapsed = elapsed < 0L || elapsed > 300000L;
        }

        if (intervalElapsed) {
            if (EventValidator.isBlocked(em.manager.mConfig)) {
                AlexLogger.log(7);
                return;
            }
            upload(null, this, em, Prefs.getValue("u_e_f_c"));
        }
    }
}
