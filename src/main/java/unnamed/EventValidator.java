package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Checks an event before it is sent.
 */
public final class EventValidator {
    public static boolean validate(int eventType, Bundle params, String module) {
        return eventType > 0 && !TextUtils.isEmpty(module);
    }
}
