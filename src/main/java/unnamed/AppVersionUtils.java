/*
 * Static helpers for the installed version code, for showing and dismissing dialogs with guards
 * against bad window states, and for a compact count label.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Version and dialog helpers for the screens.
 */
public final class AppVersionUtils {
    public static int getVersionCode(Context context) {
        try {
            // Any failure, such as the package not being found, gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showDialog(Dialog dialog) {
        // Showing is skipped if the dialog is already visible or if the activity behind its
        // context is finishing.
        if (dialog != null && !dialog.isShowing() && isAlive(dialog.getContext())) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        // Any exception from dismiss, for example when the window is already gone, is swallowed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A download count for display: 999, 1.2K, 3.4M.
     */
    public static CharSequence formatCount(long count) {
        // Counts below 1000, including negative ones, are printed unchanged. For example, 1234
        // gives "1.2K" and 3400000 gives "3.4M", and Locale.US keeps the decimal point a dot.
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return String.format(java.util.Locale.US, "%.1fK", count / 1000.0);
        }
        return String.format(java.util.Locale.US, "%.1fM", count / 1000000.0);
    }

    private static boolean isAlive(Context context) {
        // Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
        // wrapper. A context with no Activity behind it counts as alive.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
