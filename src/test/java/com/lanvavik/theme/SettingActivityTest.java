/*
 * Drives the settings and manage screens through their views under Robolectric, checking the
 * user-experience switch, its confirmation popup and the links each row starts. The switch test
 * reads ServiceBridge.isActive and the switch drawable. It calls AnalyticsTest.drainEventSenders
 * after each change so background sending settles before the checks. Started activities come from
 * the shadow's queue in order, and each getNextStartedActivity call consumes one.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.lanvavik.theme.pinko.R;
import com.lanvavik.theme.ui.ManageActivity;
import com.lanvavik.theme.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PolicyHelper;
import unnamed.ServiceBridge;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Identifies the switch state by the drawable resource its background was created from,
     * user_open or user_close.
     */
    private static int switchIcon(SettingActivity settings) {
        return shadowOf(settings.findViewById(R.id.iv_user_switch).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theSwitchTurnsOffThroughThePopupAndOnAtOnceAndIsKept() throws Exception {
        SettingActivity settings = open();
        assertTrue(ServiceBridge.isActive());
        assertEquals(R.drawable.user_open, switchIcon(settings));
        settings.findViewById(R.id.iv_user_switch).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The right button dismisses the popup without change, so the service stays active.
        popup.getContentView().findViewById(R.id.tv_btn_right).performClick();
        assertTrue(ServiceBridge.isActive());
        // Clicking the row shows the same popup again, and this time the left button confirms
        // turning the switch off.
        settings.findViewById(R.id.rl_user_experience).performClick();
        popup.getContentView().findViewById(R.id.tv_btn_left).performClick();
        AnalyticsTest.drainEventSenders();
        assertFalse(ServiceBridge.isActive());
        assertEquals(R.drawable.user_close, switchIcon(settings));

        // A fresh activity still shows user_close, so the off state is stored rather than held by
        // the first activity.
        SettingActivity reopened = open();
        assertEquals(R.drawable.user_close, switchIcon(reopened));
        // Turning on needs no popup: one click makes the service active again.
        reopened.findViewById(R.id.iv_user_switch).performClick();
        AnalyticsTest.drainEventSenders();
        assertTrue(ServiceBridge.isActive());
        assertEquals(R.drawable.user_open, switchIcon(reopened));
    }

    @Test
    public void thePolicyRowsOpenTheirPagesAndManageOpensItsScreen() {
        SettingActivity settings = open();
        settings.findViewById(R.id.rl_privacy_policy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy and agreement rows build their URLs with 7 and 9; the test compares against
        // PolicyHelper's output rather than a literal.
        assertEquals(PolicyHelper.buildPolicyUrl(settings, 7), privacy.getDataString());
        settings.findViewById(R.id.rl_user_agreement).performClick();
        assertEquals(PolicyHelper.buildPolicyUrl(settings, 9), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.rl_manage).performClick();
        assertEquals(ManageActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The back control finishes the settings screen.
        settings.findViewById(R.id.ll_setting_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void manageRowsSendMail() {
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        manage.findViewById(R.id.ll_manage_contact).performClick();
        Intent mail = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        manage.findViewById(R.id.ll_query_contact).performClick();
        Intent second = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, second.getAction());
        // The two rows target different mailto addresses.
        assertFalse(mail.getDataString().equals(second.getDataString()));
        // From here, intents that resolve to no activity fail to start, as on a phone without an
        // email app, and the row shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        manage.findViewById(R.id.ll_query_contact).performClick();
        assertEquals("No email app is installed", ShadowToast.getTextOfLatestToast());
        manage.findViewById(R.id.iv_manage_back).performClick();
        assertTrue(manage.isFinishing());
    }
}
