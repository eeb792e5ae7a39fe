/*
 * Abstract EventSender subclass whose constructor hands the module, the priority and both flags
 * straight to the parent.
 */
package unnamed;

import android.annotation.SuppressLint;

@SuppressLint("LongLogTag")
public abstract class AbstractEventSender extends EventSender {
    public AbstractEventSender(String module, int priority, boolean instant, boolean persistent) {
        super(module, priority, instant, persistent);
    }
}
