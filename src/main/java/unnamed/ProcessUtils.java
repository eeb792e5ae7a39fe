/*
 * Finds this process's name by matching its pid among the running app processes, falling back to
 * the package name.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class ProcessUtils {
    public static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no entry matches, or when the lookup or loop throws and the error is
        // caught.
        return context.getPackageName();
    }
}
