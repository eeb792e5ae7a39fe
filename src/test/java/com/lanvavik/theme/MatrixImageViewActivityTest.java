/*
 * Opens the image viewer at a given page and drives it with synthetic touch events. One test
 * checks the starting page and that the dots follow the pager. The other runs a two-finger spread
 * to zoom in past a 1.2 scale, then a single tap that finishes the activity. open() builds and
 * sets up the activity, currentPhoto() finds the page on screen, and twoFingers() builds a
 * two-pointer event.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavik.theme.pinko.R;
import com.lanvavik.theme.ui.MatrixImageViewActivity;
import com.lanvavik.theme.widget.HackyViewPager;
import com.lanvavik.theme.widget.IndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.ZoomImageView;

@RunWith(RobolectricTestRunner.class)
public class MatrixImageViewActivityTest {
    /**
     * The page index travels in the same "image_index_intent_flag" extra that the guide screen
     * sends.
     */
    private static MatrixImageViewActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatrixImageViewActivity.class)
                .putExtra("image_index_intent_flag", index);
        return Robolectric.buildActivity(MatrixImageViewActivity.class, intent).setup().get();
    }

    private static ZoomImageView currentPhoto(HackyViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The on-screen page is the child whose left edge equals the pager's scroll offset;
            // every page is cast to ZoomImageView.
            if (child.getLeft() == pager.getScrollX()) {
                return (ZoomImageView) child;
            }
        }
        throw new AssertionError("no page on screen");
    }

    /**
     * Both pointers sit on y = 200 at x = 160 ± spread, so their distance is twice the spread: 40
     * at a spread of 20, 240 at 120.
     */
    private static MotionEvent twoFingers(long down, int action, float spread) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 160 - spread;
        coords[0].y = 200;
        coords[1].x = 160 + spread;
        coords[1].y = 200;
        // All events share the gesture's down time and take the current uptime as their event
        // time, with pointer count 2, precision 1 and zero state and flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensAtTheGivenPageAndTheDotsFollow() {
        MatrixImageViewActivity viewer = open(2);
        HackyViewPager pager = viewer.findViewById(R.id.view_pager);
        IndicatorView dots = viewer.findViewById(R.id.indicator_view);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, dots.getChildAt(0).findViewById(R.id.TextView_dot).getVisibility());
    }

    @Test
    public void aPinchZoomsInAndATapCloses() {
        MatrixImageViewActivity viewer = open(0);
        ZoomImageView photo = currentPhoto(viewer.findViewById(R.id.view_pager));
        long down = SystemClock.uptimeMillis();
        // The first finger goes down at 140, matching where twoFingers puts pointer 0 for a spread
        // of 20.
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 140, 200, 0));
        // The pointer index shifted into the action marks pointer 1 as the finger that goes down.
        photo.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        // Ten moves widen the distance from 60 to 240, and the 10 ms idles between them advance
        // the clock so the events have increasing times.
        for (int spread = 30; spread <= 120; spread += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            photo.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, spread));
        }
        photo.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120));
        // The last finger lifts at 40, where pointer 0 ended (160 − 120).
        photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 40, 200, 0));
        assertTrue("zoomed: " + photo.getScale(), photo.getScale() > 1.2F);
        assertFalse(viewer.isFinishing());

        // 500 ms of idling separates the tap from the pinch.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        long tap = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 160, 200, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        // The finish is checked only after the main looper has run 500 ms past the tap, so
        // handling of the tap that is posted for later has run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(viewer.isFinishing());
    }
}
