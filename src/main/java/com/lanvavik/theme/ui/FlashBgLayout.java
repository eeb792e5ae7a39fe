/*
 * Draws a pair of skewed translucent bars sweeping left to right. start builds an endlessly
 * repeating linear animator only when none exists; its update listener copies each value into
 * sweepOffset and redraws. onDraw places a wide bar and a narrow bar at that offset and fades them
 * as the offset grows. stop removes the update listeners, cancels and drops the animator, so the
 * next start builds a fresh one.
 */
package com.lanvavik.theme.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 光影划过效果
 */
public class FlashBgLayout extends View {
    private Paint paint;
    private int duration = 5000; // 动画时间
    private ValueAnimator animator; // 值变动画器
    private Rect firstRect;  // 第一个条形
    private Rect secondRect; // 第二个条形
    private int sweepOffset = 0; // 目标矩形的x轴偏移
    private int barWidth; // 第一个条形的宽度
    private int barGap = 4; // 两个条形间的空隙
    private int stripeWidth; // 第二个条形的宽度

    public FlashBgLayout(Context context) {
        super(context);
        init(context);
    }

    public FlashBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(102, 204, 204, 204)); // 固定透明度填充
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        // Bar sizes scale with screen width. A 1080-pixel screen gives a 36-pixel bar and a
        // 13-pixel stripe.
        barWidth = display.widthPixels / 30;
        stripeWidth = display.widthPixels / 80;
    }

    /**
     * 启动动画
     */
    public final void start() {
        if (animator == null) {
            int width = getWidth();
            if (0 == width) {
                // Before layout the width is 0, so half the screen width is used as the sweep
                // distance.
                width = getContext().getResources().getDisplayMetrics().widthPixels / 2;
            }
            // Seven values give six equal keyframe intervals. The value reaches width after one
            // sixth of the 5000 ms, about 833 ms, and stays there until the repeat.
            animator = ValueAnimator.ofInt(0, width, width, width, width, width,
                    width);
            animator.setDuration(duration).setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(-1); // 循环次数为-1 表示无限循环
            // ValueAnimator applies this delay before the first run only, not before each repeat.
            animator.setStartDelay(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    FlashBgLayout.this.sweepOffset = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });

            // 动画状态回调
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (animation != null) {
                        animation.end();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Offset 0 makes onDraw draw nothing, so the bars disappear once the animator
                    // ends. Cancelling also leads here, because stop keeps this listener.
                    FlashBgLayout.this.sweepOffset = 0;
                    invalidate();
                }
            });
        } else {
            // Offset 1 is nonzero, so the bars appear at the left edge before the existing
            // animator restarts.
            sweepOffset = 1;
            invalidate();
        }
        animator.start();
    }

    /**
     * 停止动画
     */
    public final void stop() {
        if (animator != null && animator.isStarted()) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 设置条形的色值和透明度
     */
    public void setFlashColor(int color) {
        if (paint != null) {
            paint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Offset 0 is the idle state, set before the first update and after the animator ends.
        if (sweepOffset == 0) {
            return;
        }
        // 设置绘制的两个矩形
        firstRect = new Rect(sweepOffset, 0, sweepOffset + barWidth, getHeight());
        secondRect = new Rect(sweepOffset + barWidth + barGap, 0,
                sweepOffset + barWidth + barGap + stripeWidth, getHeight());
        // 进度越大，透明度越低
        int alpha = 255 - ((sweepOffset * 255) / getWidth());
        paint.setAlpha(alpha);
        // x轴负方向倾斜
        canvas.skew(-0.40f, 0);
        canvas.drawRect(firstRect, paint);
        canvas.drawRect(secondRect, paint);
    }
}
