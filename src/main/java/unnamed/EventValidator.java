/*
 * Checks that are run before events are sent and before uploads.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Checks an event before it is sent.
 */
public final class EventValidator {
    public static boolean validate(int eventType, Bundle params, String module) {
        // An event passes with a positive type and a non-empty module name.
        return eventType > 0 && !TextUtils.isEmpty(module);
    }

    /**
     * Uploads are blocked without SDK settings, or while they are disabled or invalid.
     */
    public static boolean isBlocked(ConfigProvider config) {
        // The check short-circuits, so a null config is never asked anything.
        return config == null || !config.isEnabled() || !config.isValid();
    }
}
