/*
 * Web view that calls an optional listener after every scroll position change. It passes no
 * offsets, so a listener must read the scroll position itself if it needs it.
 */
package com.lanvavik.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
    public ScrollListener listener;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, which is the default, scrolling behaves like a plain WebView.
        if (listener != null) {
            listener.onScrollChanged();
        }
    }

    public void setOnCustomScroolChangeListener(ScrollListener scrollListener) {
        this.listener = scrollListener;
    }

    public interface ScrollListener {
        void onScrollChanged();
    }
}
