/*
 * The strategy takes a batch from the event store, and the uploader sends it with the manager's
 * config and a fresh session record. The callback then applies the outcome to the stored rows and
 * to the preferences.
 */
package unnamed;

/**
 * Uploads a batch of stored events. On success its rows are deleted and the upload time is kept
 * ("l_e_u_t"); on failure the failure count "u_e_f_c" grows, and the rows stay for the next try.
 * Either way the session time becomes the time of this attempt, which the batch policy counts from.
 */
public abstract class BaseUploadHandler {
    /**
     * failCount is the count before this attempt. On failure the callback stores failCount + 1
     * without reading the preference again.
     */
    public void upload(EventParcel parcel, UploadStrategy strategy, final EventManager em, final int failCount) {
        final UploadBatch batch = strategy.createBatch(parcel, em.eventStore);
        if (batch.events == null || batch.events.isEmpty()) {
            // A null or empty batch returns at once: nothing is sent, and the session time and
            // counters stay unchanged.
            return;
        }
        SessionRecord record = new SessionRecord();
        // Each attempt gets a new record whose name is a freshly generated device id.
        record.name = DeviceIdUtils.generateId(ServiceBridge.getContext());
        em.uploader.upload(batch.events, em.manager.mConfig, record, new EventUploader.UploadCallback() {
            @Override
            public void onResult(int code) {
                // cancelUpload runs first on every result, whether it succeeded or failed.
                em.uploader.cancelUpload();
                long now = System.currentTimeMillis();
                if (code == 0) {
                    em.eventStore.deleteEvents(batch.events);
                    // On success, the upload time and a failure count reset to 0 are saved in a
                    // single apply.
                    Prefs.edit().putLong("l_e_u_t", now).putInt("u_e_f_c", 0).apply();
                } else {
                    Prefs.putInt("u_e_f_c", failCount + 1);
                }
                EventManager.setSessionTime(now);
            }
        });
    }
}
