/*
 * Random sampling decisions and count-limit checks. The sampling rates depend on whether the
 * current minute falls in TimeUtils' early window, and the limit checks delegate to LimitChecker.
 */
package unnamed;

import android.content.Context;

import java.util.Random;

public final class SamplingStrategy {
    private static Random random = new Random();

    public static boolean isNextDayUploadAllowed() {
        // nextInt(100)+1 ranges from 1 to 100, so a threshold of 30 passes about 30% of draws. A
        // threshold of 0 or below never passes, and 100 or above always passes.
        return random.nextInt(100) + 1 <= AlexThreshold.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.getEffectiveValue();
    }

    /**
     * Inside the early window, condition 1 passes 10% of draws and conditions 2 and 3 pass 5%.
     * Outside it, condition 1 passes 20% and conditions 2 and 3 pass 40%. Any other condition
     * always passes.
     */
    public static boolean isSampled(int condition) {
        if (TimeUtils.isEarlyWindow()) {
            if (condition == 1) {
                return random.nextInt(100) + 1 <= 10;
            }
            if (condition == 2) {
                return random.nextInt(100) + 1 <= 5;
            }
            if (condition == 3) {
                return random.nextInt(100) + 1 <= 5;
            }
            return true;
        } else if (condition == 1) {
            return random.nextInt(100) + 1 <= 20;
        } else {
            if (condition == 2) {
                return random.nextInt(100) + 1 <= 40;
            }
            if (condition == 3) {
                return random.nextInt(100) + 1 <= 40;
            }
            return true;
        }
    }

    /**
     * All four Ten variants make the same call with 10.
     */
    public static boolean isSendLimitTen(Context context) {
        return LimitChecker.isUnderLimit(context, 10);
    }

    public static boolean isRetryLimitTen(Context context) {
        return LimitChecker.isUnderLimit(context, 10);
    }

    public static boolean isCollectLimitTen(Context context) {
        return LimitChecker.isUnderLimit(context, 10);
    }

    public static boolean isPollLimitTen(Context context) {
        return LimitChecker.isUnderLimit(context, 10);
    }

    public static boolean isPollLimitTwenty(Context context) {
        return LimitChecker.isUnderLimit(context, 20);
    }

    public static boolean isLimitHundred(Context context) {
        return LimitChecker.isUnderLimit(context, 100);
    }

    public static boolean isLimitOne(Context context) {
        return LimitChecker.isUnderLimit(context, 1);
    }
}
