/*
 * Copies each frame's Float value into the layout's progress field. It requests a redraw only once
 * the layout has a nonzero width and height.
 */
package com.lanvavik.theme.ui;

import android.animation.ValueAnimator;

public final class DiffusionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DiffusionBgLayout layout;

    public DiffusionUpdateListener(DiffusionBgLayout diffusionBgLayout) {
        layout = diffusionBgLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other value type fails this cast.
        layout.progress = ((Float) animation.getAnimatedValue()).floatValue();
        // progress is always stored, but no redraw is requested until both sizes are nonzero,
        // since the circle centre depends on them.
        if (layout.viewWidth == 0 || layout.viewHeight == 0) {
            return;
        }
        layout.postInvalidate();
    }
}
