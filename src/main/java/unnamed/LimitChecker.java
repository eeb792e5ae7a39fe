package unnamed;

import android.content.Context;

/**
 * Samples devices: a device is under a limit when its id falls in the first `percent` of 100
 * buckets.
 */
public final class LimitChecker {
    /**
     * Masking the sign bit keeps the hash non-negative before % 100, which gives a bucket from 0
     * to 99. Percent 10 admits buckets 0–9, percent 0 admits none, and a null id is never under
     * the limit.
     */
    public static boolean isUnderLimit(Context context, int percent) {
        String id = DeviceIdUtils.generateId(context);
        return id != null && (id.hashCode() & 0x7FFFFFFF) % 100 < percent;
    }
}
