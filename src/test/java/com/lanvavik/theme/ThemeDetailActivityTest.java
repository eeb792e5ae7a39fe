package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.launcher.StandInLauncher;
import com.lanvavik.theme.pinko.R;
import com.lanvavik.theme.ui.GuideActivity;
import com.lanvavik.theme.ui.SettingActivity;
import com.lanvavik.theme.ui.TermsPrivacyActivity;
import com.lanvavik.theme.ui.ThemeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubs.server.FileServer;
import unnamed.UpdateChecker;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing it stops update info left by another test, such as the forced one below, from
        // changing what the apply button does.
        UpdateChecker.getInstance().updateInfo = null;
    }

    /** Guide's Start, the consent screen's check box and Agree: the way a user reaches the main page. */
    static ThemeDetailActivity throughConsent() {
        // Starts the guide with the package's real launch intent; the policy-area click queues the
        // TermsPrivacyActivity intent, which is then built as the next screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        guide.findViewById(R.id.guide_fl_policy_parent).performClick();
        TermsPrivacyActivity terms = Robolectric.buildActivity(TermsPrivacyActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        terms.findViewById(R.id.iv_privacy_check).performClick();
        // The check comes first, then Done; without the check the consent screen only shows a
        // toast and starts nothing.
        terms.findViewById(R.id.btn_welcome_done).performClick();
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the consent screen started, so any extras it set reach the page.
        return Robolectric.buildActivity(ThemeDetailActivity.class, next).setup().get();
    }

    private static ThemeDetailActivity open() {
        return Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
    }

    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // Polls up to 200 × 10 ms = 2 s, idling the main looper each round so posted results run.
        // It stops early once the page finishes or any toast appears, whether success or failure.
        for (int i = 0; i < 200 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void appliesTheThemeThroughTheLauncherAndShowsItInUseNextTime() throws Exception {
        StandInLauncher launcher = StandInLauncher.install(app, StandInLauncher.LAUNCHER, 20);
        ThemeDetailActivity page = throughConsent();
        TextView apply = page.findViewById(R.id.apply_theme_apus);
        assertEquals("Apply to Launcher", apply.getText().toString());
        // With only one launcher installed, the second button stays GONE.
        assertEquals(View.GONE, page.findViewById(R.id.apply_theme_pro).getVisibility());
        apply.performClick();
        waitUntilFinishing(page);
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // Quotes and spaces are stripped from both sides so the comparison ignores JSON
        // formatting; the launcher must have received t as 0 and this app's package as p.
        assertEquals("{\"t\":0,\"p\":\"com.lanvavik.theme.pinko\"}".replace("\"", ""),
                launcher.appliedTheme.replace("\"", "").replace(" ", ""));

        // A new page reads the applied state back: the button says In use and is disabled.
        TextView again = open().findViewById(R.id.apply_theme_apus);
        assertEquals("In use by Launcher", again.getText().toString());
        assertFalse(again.isEnabled());
    }

    @Test
    public void anEnabledThemeIsPushedAtOnce() {
        StandInLauncher launcher = StandInLauncher.install(app, StandInLauncher.LAUNCHER, 20);
        // With themeStatus 1 the page finishes within performClick, with no wait, and the launcher
        // counts one update.
        launcher.themeStatus = 1;
        ThemeDetailActivity page = open();
        page.findViewById(R.id.apply_theme_apus).performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, launcher.updates);
    }

    @Test
    public void aLauncherThatFailsGivesTheFailureToast() throws Exception {
        // With applyResult 0 the launcher reports failure, so the page shows the failure toast and
        // stays open.
        StandInLauncher.install(app, StandInLauncher.LAUNCHER, 20).applyResult = 0;
        ThemeDetailActivity page = open();
        page.findViewById(R.id.apply_theme_apus).performClick();
        waitUntilFinishing(page);
        assertEquals("Could not apply Pinko Theme", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutALauncherTheDownloadButtonOpensTheStore() {
        // Both launchers are removed so that neither is left over from an earlier install.
        StandInLauncher.uninstall(app, StandInLauncher.LAUNCHER);
        StandInLauncher.uninstall(app, StandInLauncher.PRO);
        ThemeDetailActivity page = open();
        TextView button = page.findViewById(R.id.apply_theme_apus);
        assertEquals("Download", button.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.theme_des).getVisibility());
        button.performClick();
        // Download starts a VIEW intent that carries a data URI.
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertNotNull(store.getData());
    }

    @Test
    public void withBothLaunchersTwoButtonsShow() {
        StandInLauncher.install(app, StandInLauncher.LAUNCHER, 20);
        StandInLauncher.install(app, StandInLauncher.PRO, 20);
        ThemeDetailActivity page = open();
        assertEquals("Apply to Launcher", ((TextView) page.findViewById(R.id.apply_theme_apus)).getText().toString());
        assertEquals("Apply to Launcher Pro", ((TextView) page.findViewById(R.id.apply_theme_pro)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.apply_theme_pro).getVisibility());
    }

    @Test
    public void updateInfoFromTheServerForcesTheUpgrade() throws Exception {
        StandInLauncher launcher = StandInLauncher.install(app, StandInLauncher.LAUNCHER, 20);
        String info = "{\"version\":25,\"forceVersion\":30,\"text\":[{\"lang\":\"en\",\"title\":\"New launcher\","
                + "\"summary\":\"Please upgrade\"}]}";
        // try-with-resources closes the server, and the finally clears update.url so no later
        // check points at the closed server.
        try (FileServer server = new FileServer(info.getBytes(StandardCharsets.UTF_8))) {
            System.setProperty("update.url", server.url("/t_update.dat"));
            // checkUpdateOnline works in the background; the loop waits up to 300 × 10 ms = 3 s
            // for updateInfo.
            UpdateChecker.getInstance().checkUpdateOnline(app);
            for (int i = 0; i < 300 && UpdateChecker.getInstance().updateInfo == null; i++) {
                Thread.sleep(10);
            }
            // Exactly one request is made, for /t_update.dat.
            assertEquals("[/t_update.dat]", server.requests.toString());
        } finally {
            System.clearProperty("update.url");
        }
        assertEquals(30, UpdateChecker.getInstance().updateInfo.forceVersion);
        ThemeDetailActivity page = open();
        // With forceVersion 30 recorded, applying opens the update dialog instead. Its title comes
        // from the en text, its right button is hidden, and no theme reaches the launcher.
        page.findViewById(R.id.apply_theme_apus).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New launcher", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_right).getVisibility());
        assertEquals(null, launcher.appliedTheme);
    }

    @Test
    public void theSettingIconOpensTheSettings() {
        ThemeDetailActivity page = open();
        page.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
