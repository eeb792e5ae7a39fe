/*
 * Feeds ViewPager pages to a RotateYTransformer with a negated position and the measured size, and
 * resets pages more than one page away.
 */
package unnamed;

import android.view.View;

/**
 * 页面切换过渡适配器
 */
public final class TransformerAdapter extends BasePageTransformer {
    private BaseTransformer transformer = null;

    public TransformerAdapter() {
        transformer = new RotateYTransformer();
    }

    @Override
    public void transformPage(View view, float position) {
        float width = view.getMeasuredWidth();
        float height = view.getMeasuredHeight();
        if (position != 0.0F && Math.abs(position) > 1.0F) {
            transformer.reset(view);
        } else {
            transformer.transformPage(view, -position, width, height);
            // needsReset is one shared flag, so only the next reset, on any page, reapplies camera
            // distance.
            transformer.needsReset = true;
        }
    }
}
