/*
 * Shows a row of dots, one per item, where only the selected item's dot is visible. setCount must
 * run first to build the children. After that, setIndicatorSelected animates each change by
 * shrinking the old dot and growing the new one. selectedIndex tracks which child is current
 * between calls.
 */
package com.lanvavik.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AnimationListenerAdapter;
import unnamed.ResourceHelper;

public class IndicatorView extends LinearLayout {
    private ResourceHelper resources;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = ResourceHelper.getInstance(context);
    }

    private int previousIndex = -1;
    /**
     * Index of the child whose dot is shown. It stays 0 from construction until changed, and
     * setCount leaves it alone when the count is zero.
     */
    private int selectedIndex;
    private int itemCount;

    public void setCount(int count) {
        itemCount = count;
        this.removeAllViews();
        for (int i = 0; i < itemCount; ++i) {
            View indicatorItem =
                    LayoutInflater.from(getContext()).inflate(resources
                            .getLayoutId("indictor_dot_view"), null);
            TextView textView = (TextView) indicatorItem.findViewById(resources
                    .getIdId("TextView_dot"));
            textView.setVisibility(View.INVISIBLE);
            this.addView(indicatorItem);
        }
        // With a count of zero or less no child is added, so this step is skipped and no dot is
        // shown.
        if (getChildCount() > 0) {
            View firstItem = getChildAt(0).findViewById(resources.getIdId("TextView_dot"));
            firstItem.setVisibility(View.VISIBLE);
            selectedIndex = 0;
        }

    }

    public void setIndicatorSelected(int index) {
        // index must lie between 0 and count minus 1, because getChildAt returns null otherwise
        // and findViewById would then fail. Re-selecting the current index does nothing.
        if (selectedIndex != index) {

            previousIndex = selectedIndex;
            selectedIndex = index;

            //remove previous
            {
                final View preItem =
                        getChildAt(previousIndex).findViewById(resources
                                .getIdId("TextView_dot"));
                // Pivot type 1 is relative to the view itself, so with pivots of 0.5 both
                // animations scale around the dot's centre.
                ScaleAnimation animation =
                        new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f, 1, 0.5f);
                animation.setDuration(100);
                // The old dot is hidden only after its 100 ms shrink ends, because hiding it at
                // once would cut the animation off.
                animation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        preItem.setVisibility(View.INVISIBLE);
                    }
                });
                preItem.startAnimation(animation);
            }

            //Show current.
            View curItem =
                    getChildAt(selectedIndex).findViewById(resources.getIdId("TextView_dot"));
            curItem.setVisibility(View.VISIBLE);
            ScaleAnimation animation =
                    new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            animation.setDuration(200);
            curItem.startAnimation(animation);
        }
    }
}
