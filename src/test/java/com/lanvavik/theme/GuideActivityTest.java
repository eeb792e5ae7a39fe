/*
 * Drives the launcher activity under Robolectric through its screens. It checks the preview pager,
 * the dots, the Start button and the policy line, and that the pager turns by itself through one
 * pass with the dots following. It also checks that Start and the policy link open the terms
 * screen, that tapping a preview opens the viewer at that index, and that the first back press
 * shows an exit dialog. start() is the shared entry: it resolves the launch intent and runs the
 * activity through setup.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavik.core.app.App;
import com.lanvavik.theme.pinko.R;
import com.lanvavik.theme.ui.GuideActivity;
import com.lanvavik.theme.ui.MatrixImageViewActivity;
import com.lanvavik.theme.ui.TermsPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private ActivityController<GuideActivity> controller;

    private GuideActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asserting the launcher component first shows the manifest makes this activity the entry
        // point, not just that it can be built.
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, and
        // the idle then runs work posted during those steps.
        controller = Robolectric.buildActivity(GuideActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void showsThePreviewsDotsStartAndPolicyLineUnderTheApp() {
        GuideActivity activity = start();
        assertTrue(activity.getApplication() instanceof App);
        assertEquals("Pinko Theme", ThemeManager.getInstance().getCurrentTheme().getTitle().toString());
        ViewPager pager = activity.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        LinearLayout dots = activity.findViewById(R.id.guide_view_pager_point);
        assertEquals(3, dots.getChildCount());
        assertEquals("Start", ((TextView) activity.findViewById(R.id.guide_tv_theme_start)).getText().toString());
        TextView policy = activity.findViewById(R.id.guide_tv_select_policy);
        assertTrue(policy.getText().toString().contains("Privacy Center"));
    }

    @Test
    public void thePagerTurnsByItselfOncePassAndTheDotsFollow() {
        GuideActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.guide_viewpager);
        LinearLayout dots = activity.findViewById(R.id.guide_view_pager_point);
        // The resource of dot 1's drawable is recorded before any turn, to show it starts
        // unselected.
        Object unselected = shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId();
        // The pager has turned to page 1 once 1600 ms of main-looper time has passed.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId(), R.drawable.shape_viewpager_point_unforced);
        assertEquals(shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId(), R.drawable.shape_viewpager_point_forced);
        assertEquals(R.drawable.shape_viewpager_point_unforced, unselected);
        // By 4700 ms in total the pager is back on page 0, which closes the pass over the three
        // pages.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        // Another 3100 ms with no change shows the automatic turning stops after one pass.
        assertEquals("one pass only", 0, pager.getCurrentItem());
        // A page set by hand moves the selected dot too, so the dots follow the pager and not only
        // the timer.
        pager.setCurrentItem(2);
        assertEquals(shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId(), R.drawable.shape_viewpager_point_forced);
    }

    @Test
    public void startAndThePolicyLinkOpenTheConsentScreen() {
        GuideActivity activity = start();
        FrameLayout startButton = activity.findViewById(R.id.guide_fl_policy_parent);
        assertTrue(startButton.performClick());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsPrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second, fresh activity is started because the first one is already finishing.
        GuideActivity again = start();
        TextView policy = again.findViewById(R.id.guide_tv_select_policy);
        // Exactly one clickable span must exist in the policy text, and clicking it must open the
        // same terms screen.
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(policy);
        assertEquals(TermsPrivacyActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAPreviewOpensTheViewerAtItsIndex() {
        GuideActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.guide_viewpager);
        // Without animation the move takes effect at once, and the idle lets the pager lay out the
        // new position.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The on-screen page is the child whose left edge equals the pager's scroll offset.
            if (child.getLeft() == pager.getScrollX()) {
                page = child;
            }
        }
        assertNotNull(page);
        page.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatrixImageViewActivity.class.getName(), next.getComponent().getClassName());
        // -1 is the default, so a missing extra fails the check instead of reading as page 0.
        assertEquals(1, next.getIntExtra("image_index_intent_flag", -1));
    }

    @Test
    public void theFirstBackShowsTheExitDialogWhoseLeftButtonLeaves() {
        GuideActivity activity = start();
        activity.onBackPressed();
        // The first back press must not finish the activity; it only shows the dialog.
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
