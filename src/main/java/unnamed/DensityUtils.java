/*
 * Converts dip to pixels by display density, rounding half up; for example, 10 dip at density 1.5
 * gives 15.
 */
package unnamed;

import android.content.Context;

public final class DensityUtils {
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
