/*
 * Clock helpers: the start of today, checks on minute-of-hour windows, a random delay that only
 * applies inside a narrow window, and whether the app was installed recently.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public final class TimeUtils {
    public static long getTodayStartMillis() {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the result
        // is local midnight today.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance.getTimeInMillis();
    }

    public static boolean isFirstHalfHour() {
        try {
            int minutes = Calendar.getInstance().get(12);
            // True for minutes 0 through 30 inclusive, which is 31 of the 60 minutes.
            if (minutes < 0 || minutes > 30) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJustInstalled(Context context) {
        long installTime;
        PackageInfo pi = PackageUtils.getPackageInfo(context);
        if (pi != null) {
            installTime = pi.firstInstallTime;
        } else {
            // When the install time is unknown it is taken as 0, so the elapsed time is the full
            // epoch time and the check fails unless the threshold exceeds it.
            installTime = 0;
        }
        if (System.currentTimeMillis() - installTime < AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_JUST_INSTALL.getEffectiveValue()) {
            return true;
        }
        return false;
    }

    public static long getRandomDelayMillis() {
        if (isNarrowWindow()) {
            // nextInt(298)+2 gives 2 to 299 seconds, so the delay is between 2,000 and 299,000 ms;
            // outside the window it is 0.
            return ((long) (new Random().nextInt(298) + 2)) * 1000;
        }
        return 0;
    }

    static boolean isEarlyWindow() {
        try {
            int min = Calendar.getInstance().get(12);
            // True for minutes 0 to 9 and 30 to 39.
            if ((min < 0 || min > 9) && (min < 30 || min > 39)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isNarrowWindow() {
        try {
            int min = Calendar.getInstance().get(12);
            // True for minutes 0 to 3 and 30 to 33, which lie inside the early window.
            if ((min >= 0 && min <= 3) || (min >= 30 && min <= 33)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
