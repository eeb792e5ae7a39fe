/*
 * Reports whether the device is charging by reading the battery broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class BatteryUtils {
    public static boolean isCharging(Context context) {
        try {
            // A null receiver registers nothing and only returns the last sticky
            // ACTION_BATTERY_CHANGED intent. A missing intent becomes status -1, which counts as
            // not charging.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery also counts as charging, and any exception gives false.
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception e) {
            return false;
        }
    }
}
