/*
 * Draws one filled circle at (viewWidth/2, viewHeight/2), with radius and opacity driven by
 * progress. At progress 0 the radius is maxRadius and alpha is 0; at progress 1 it is a third of
 * maxRadius with alpha 51. maxRadius comes from layout. The class never assigns viewWidth,
 * viewHeight or progress, so they stay 0 until written.
 */
package com.lanvavik.theme.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扩散效果
 */
public class DiffusionBgLayout extends View {
    private Paint paint = new Paint();
    public ValueAnimator animator;
    public int viewWidth;
    public int viewHeight;
    float progress;
    public float maxRadius;

    public DiffusionBgLayout(Context context) {
        this(context, null);
    }

    public DiffusionBgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiffusionBgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Any alpha in the colour is replaced at the next draw, because onDraw sets alpha from
     * progress.
     */
    public void setColor(int color) {
        if (paint != null) {
            paint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Integer division happens before widening, so a 301-pixel-wide view gives 150, not 150.5.
        maxRadius = (right - left) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: maxRadius 150 and progress 0.5 give 50 + 50 = 100.
        float radius = maxRadius / 3 + (maxRadius * 2 * (1 - progress) / 3);
        // Example: progress 0.5 gives alpha 25.
        paint.setAlpha((int) (51.0F * progress));
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
    }
}
