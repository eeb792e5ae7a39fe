/*
 * Fades the second drawable in over the first across a number of draw calls, then draws only the
 * second. Setting state to 0 starts a fade, 1 means fading, and 2, the initial value, means
 * finished.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class CrossFadeDrawable extends Drawable {
    private Drawable firstDrawable;
    private Drawable secondDrawable;

    public int state = 2;
    public int duration;
    public int elapsed;

    public CrossFadeDrawable(Drawable first, Drawable second) {
        this.firstDrawable = first;
        this.secondDrawable = second;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Both children share these bounds so that they overlap exactly.
        firstDrawable.setBounds(bounds);
        secondDrawable.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean fakeStrategy;
        int alpha = 0;
        switch (state) {
            // Draws one frame with the second drawable at alpha 0, then fading starts.
            case 0:
                fakeStrategy = true;
                state = 1;
                break;
            case 1:
                // Progress counts draws, not time: with duration 4 the frames get alpha 0, 63, 127
                // and 191, then elapsed is 4 and the state becomes 2.
                if (elapsed < duration) {
                    fakeStrategy = true;
                    alpha = (int) ((float) elapsed++ / (float) duration * 255F);
                } else {
                    state = 2;
                    fakeStrategy = false;
                }
                break;
            case 2:
            default:
                fakeStrategy = false;
                break;
        }

        if (fakeStrategy) {
            firstDrawable.draw(canvas);
            secondDrawable.setAlpha(alpha);
            secondDrawable.draw(canvas);
            // Requesting another draw is what advances the fade.
            invalidateSelf();
        } else {
            secondDrawable.setAlpha(255);
            secondDrawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Alpha and color filter set on this drawable are ignored.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Sizes come from the second drawable alone.
     */
    @Override
    public int getIntrinsicWidth() {
        return secondDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return secondDrawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return secondDrawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return secondDrawable.getMinimumHeight();
    }
}
