/*
 * Resets a DiffusionBgLayout's drawing state when its animation finishes. End clears progress and
 * maxRadius and requests a redraw, and cancel is turned into end, so both paths leave the same
 * state.
 */
package com.lanvavik.theme.ui;

import android.animation.Animator;

public final class DiffusionAnimatorListener implements Animator.AnimatorListener {
    final DiffusionBgLayout layout;

    public DiffusionAnimatorListener(DiffusionBgLayout diffusionBgLayout) {
        layout = diffusionBgLayout;
    }

    @Override
    public final void onAnimationStart(Animator animator) {

    }

    @Override
    public final void onAnimationRepeat(Animator animator) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // With both set to zero the next draw has radius 0 and alpha 0, so nothing shows.
        layout.progress = 0.0F;
        layout.maxRadius = 0.0F;
        // postInvalidate queues the redraw on the UI thread, so this works whichever thread ends
        // the animation.
        layout.postInvalidate();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Ending the animation on cancel applies the reset state above.
        if (animation != null) {
            animation.end();
        }
    }
}
