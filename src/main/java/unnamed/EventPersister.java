/*
 * Hands the event manager to a new UploadHandler, which decides whether the stored events go out
 * now.
 */
package unnamed;

import android.os.Bundle;

/**
 * After events are saved: uploads the stored ones when the batch policy allows.
 */
public final class EventPersister {
    public void persist(Bundle bundle, EventManager em) {
        new UploadHandler().triggerUploadIfNeeded(em);
    }
}
