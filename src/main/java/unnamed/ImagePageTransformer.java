/*
 * Page transformer that hides pages more than one width away; within that range, it scales a page
 * down to 85% and fades it to half opacity as the page leaves the centre.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades a page as it moves out of the middle.
 */
public class ImagePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85F;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0F);
            return;
        }
        // Position 0.1 gives scale 0.9 and alpha 0.5 + 0.05/0.15*0.5 ≈ 0.667; from |position| 0.15
        // on, scale holds at 0.85 and alpha at 0.5.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(0.5F + (scale - MIN_SCALE) / (1 - MIN_SCALE) * 0.5F);
    }
}
