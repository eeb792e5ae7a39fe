package unnamed;

import android.os.Bundle;

/**
 * Message 5: uploads the stored events now, whatever the time since the last upload.
 */
public final class StoredEventSender {
    public void send(Bundle bundle, EventManager em) {
        if (em.uploader.uploading.get() || EventValidator.isBlocked(em.config.mConfig)) {
            return;
        }
        UploadHandler handler = new UploadHandler();
        handler.upload(null, handler, em, Prefs.getValue("u_e_f_c"));
    }
}
