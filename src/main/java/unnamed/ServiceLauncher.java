/*
 * Starts BinderService with an explicit intent and swallows any exception, so a refused start is
 * silent and the caller learns nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import org.homeplanet.coreservice.BinderService;

/**
 * Starts the app's core service.
 */
public final class ServiceLauncher {
    public static void launch(Context context) {
        try {
            context.startService(new Intent(context, BinderService.class));
        } catch (Exception ignored) {
        }
    }
}
