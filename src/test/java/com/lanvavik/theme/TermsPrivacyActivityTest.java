/*
 * Exercises the consent screen: the policy page it loads, the agreement check that gates the Done
 * button, and what agreeing stores and announces. It also covers the fallback when the page fails
 * to load, link handling and the disagree popup. The Done button's background colour shows whether
 * agreement is currently given, button_text before and agree_button after.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.lanvavik.theme.pinko.R;
import com.lanvavik.theme.ui.TermsPrivacyActivity;
import com.lanvavik.theme.ui.ThemeDetailActivity;
import com.lanvavik.theme.widget.ScrollWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdOptOutStore;
import unnamed.PolicyHelper;

@RunWith(RobolectricTestRunner.class)
public class TermsPrivacyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private TermsPrivacyActivity open() {
        return Robolectric.buildActivity(TermsPrivacyActivity.class).setup().get();
    }

    /**
     * Assumes the background is a ColorDrawable; any other drawable would throw
     * ClassCastException.
     */
    private static int buttonColor(TermsPrivacyActivity terms) {
        return ((ColorDrawable) terms.findViewById(R.id.btn_welcome_done).getBackground()).getColor();
    }

    @Test
    public void agreeingStoresTheFlagAndVersionBroadcastsAndOpensTheMainPage() {
        final List<Intent> agreed = new ArrayList<>();
        // Registered before the screen opens so that the agree broadcast, delivered later on the
        // main looper, is caught.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                agreed.add(intent);
            }
        }, new IntentFilter("action.fantasy.agree"), Context.RECEIVER_NOT_EXPORTED);
        TermsPrivacyActivity terms = open();
        ScrollWebView web = terms.findViewById(R.id.wv_terms_privacy);
        // The page loads the policy URL that PolicyHelper builds with 1.
        assertEquals(PolicyHelper.buildPolicyUrl(terms, 1), shadowOf(web).getLastLoadedUrl());

        // Done before agreeing only shows a toast: no flag is stored and the colour stays
        // button_text.
        terms.findViewById(R.id.btn_welcome_done).performClick();
        assertEquals("Please read and agree to the privacy policy first", ShadowToast.getTextOfLatestToast());
        assertFalse(AdOptOutStore.readAdFlag(app));
        assertEquals(app.getColor(R.color.button_text), buttonColor(terms));

        // Tapping the agree row switches to agreed, shown by the agree_button colour.
        terms.findViewById(R.id.ll_agree_layout).performClick();
        assertEquals(app.getColor(R.color.agree_button), buttonColor(terms));
        terms.findViewById(R.id.btn_welcome_done).performClick();
        // Idling the main looper delivers the broadcast, which is not received synchronously.
        ShadowLooper.idleMainLooper();
        assertTrue(AdOptOutStore.readAdFlag(app));
        // Agreeing also stores version 1 in the default preferences and sends exactly one agree
        // broadcast.
        assertEquals(1, app.getSharedPreferences("default", Context.MODE_PRIVATE).getInt("version", 0));
        assertEquals(1, agreed.size());
        assertEquals(ThemeDetailActivity.class.getName(),
                shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void scrollingToTheEndAgreesAndTheCheckBoxTogglesBack() {
        TermsPrivacyActivity terms = open();
        ScrollWebView web = terms.findViewById(R.id.wv_terms_privacy);
        // Here a 5 px scroll already counts as reaching the end, and it sets agreement without a
        // click.
        web.scrollTo(0, 5);
        assertEquals(app.getColor(R.color.agree_button), buttonColor(terms));
        // The check box toggles, so one click withdraws the agreement that scrolling gave.
        terms.findViewById(R.id.iv_privacy_check).performClick();
        assertEquals(app.getColor(R.color.button_text), buttonColor(terms));
    }

    /**
     * Builds a minimal request in which the URL and the main-frame flag vary per call, while the
     * rest are fixed values with null headers.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void aLoadErrorShowsThePolicyShippedWithTheApp() {
        TermsPrivacyActivity terms = open();
        ScrollWebView web = terms.findViewById(R.id.wv_terms_privacy);
        // An error on a sub-resource, passed with no error object, must not replace the page.
        shadowOf(web).getWebViewClient().onReceivedError(web, request("http://privacy.example/logo.png", false), null);
        assertNull("a failed image keeps the page", shadowOf(web).getLastLoadData());
        WebResourceError offline = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "offline"; }
        };
        // A host-lookup failure on the main frame replaces the page with the policy loaded as
        // data, which contains Privacy policy.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(PolicyHelper.buildPolicyUrl(terms, 1), true), offline);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Privacy policy"));
    }

    @Test
    public void theFirstLinkLoadsInTheScreenAndALaterOneWithoutAnAppLeavesItOpen() {
        TermsPrivacyActivity terms = open();
        ScrollWebView web = terms.findViewById(R.id.wv_terms_privacy);
        // An http link is loaded in the same web view, and the client reports that it handled the
        // URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://privacy.example/terms"));
        assertEquals("http://privacy.example/terms", shadowOf(web).getLastLoadedUrl());
        // With activities resolved strictly, a mailto link has no app to open it; the call still
        // reports handled and the screen stays open.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:dpo@privacy.example"));
        assertFalse(terms.isFinishing());
    }

    @Test
    public void disagreeAsksFirstThenLeavesOrStays() {
        TermsPrivacyActivity terms = open();
        terms.findViewById(R.id.tv_privacy_disagree).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The right button closes the popup and keeps the screen.
        popup.getContentView().findViewById(R.id.tv_disagree_right).performClick();
        assertFalse(popup.isShowing());
        assertFalse(terms.isFinishing());
        // Back shows the same popup again instead of finishing.
        terms.onBackPressed();
        assertTrue(popup.isShowing());
        // The left button leaves, and no consent flag is stored.
        popup.getContentView().findViewById(R.id.tv_disagree_left).performClick();
        assertTrue(terms.isFinishing());
        assertFalse(AdOptOutStore.readAdFlag(app));
    }
}
