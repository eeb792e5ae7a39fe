/*
 * Wraps ViewPager touch interception so an IllegalArgumentException thrown inside the superclass
 * is caught and reported as not intercepting. It also offers a one-argument setPageTransformer
 * that always passes true for reverse drawing order.
 */
package com.lanvavik.theme.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: a touch it can't take while a page is zoomed is dropped instead
 * of crashing it.
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setPageTransformer(PageTransformer transformer) {
        setPageTransformer(true, transformer);
    }
}
