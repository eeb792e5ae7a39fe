/*
 * Frame layout that keeps width divided by height equal to ratio. When exactly one dimension is
 * fixed, onMeasure derives the other from it and hands both on to the normal measure. The ratio
 * comes from an XML attribute or from setRatio, and takes effect at the next measure.
 */
package com.lanvavik.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioLayout extends FrameLayout {
    private float ratio = 2.3225806f;

    public RatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String uri = "http://schemas.android.com/zx";
        ratio = attrs.getAttributeFloatValue(uri, "ratio", ratio);
    }

    public RatioLayout(Context context) {
        super(context);
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // If both or neither dimension is exact, the specs pass through unchanged and the ratio is
        // ignored.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            // Adding 0.5 before the int cast rounds to nearest: with width 301 and ratio 2, 301 /
            // 2 + 0.5 = 151.0, which gives 151.
            int height = (int) (widthSize / ratio + 0.5);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            int width = (int) (heightSize * ratio + 0.5);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
