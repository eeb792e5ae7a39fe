/*
 * Drives screens, the launcher activation, the on/off switch and direct module sends, then reads
 * the SQLite event table to check which events were stored. The other analytics tests also use
 * rows, drainEventSenders and waitForRow.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;

import com.lanvavik.launcher.StandInLauncher;
import com.lanvavik.theme.pinko.R;
import com.lanvavik.theme.ui.SettingActivity;
import com.lanvavik.theme.ui.ThemeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdOptOutStore;
import unnamed.AnalyticsManager;
import unnamed.ModuleEventSender;
import unnamed.ServiceBridge;
import unnamed.ThreadPool;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final AnalyticsManager manager = AnalyticsManager.InstanceHolder.getInstance();

    @Before
    public void clearStore() {
        // Emptying t_e before each test keeps rows from earlier tests from satisfying a wait.
        manager.mEventManager.eventStore.getDatabase().delete("t_e", null, null);
    }

    /** Each stored row as "id|module|value". */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = AnalyticsManager.InstanceHolder.getInstance().mEventManager.eventStore.getDatabase()
                .rawQuery("SELECT e_n, m_n, e_v FROM t_e", null);
        while (cursor.moveToNext()) {
            // e_v is a blob decoded with the platform charset, so checks can match its JSON text.
            rows.add(cursor.getInt(0) + "|" + cursor.getString(1) + "|" + new String(cursor.getBlob(2)));
        }
        cursor.close();
        return rows;
    }

    /** Waits for what the event senders' worker has queued, the switch's writes among it. */
    static void drainEventSenders() throws Exception {
        // The executor has one thread, so get returns only after every task queued before this
        // empty one has finished.
        ThreadPool.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    static String waitForRow(String... parts) throws InterruptedException {
        // Runs up to 500 rounds of 20 ms, about 10 s; a row matches only if it contains every
        // part.
        for (int i = 0; i < 500; i++) {
            for (String row : rows()) {
                boolean all = true;
                for (String part : parts) {
                    all &= row.contains(part);
                }
                if (all) {
                    return row;
                }
            }
            // Idling the main looper lets work posted to the main thread run between polls.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        throw new AssertionError("no row with " + String.join(", ", parts) + " in " + rows());
    }

    @Test
    public void theScreensAndTheLauncherActivationLeaveTheirEventsInTheStore() throws Exception {
        Robolectric.buildActivity(ThemeDetailActivity.class).setup();
        // Opening the detail screen is expected to store event 67240565 with name main_page_single
        // and flag install.
        assertTrue(waitForRow("67240565|default|", "\"name_s\":\"main_page_single\"").contains("\"flag_s\":\"install\""));
        Robolectric.buildActivity(SettingActivity.class).setup();
        waitForRow("67240565|default|", "\"name_s\":\"setting_page\"");

        // The ad flag is written first; the pro launcher's activation is then expected as a
        // launcher_activate row naming its package.
        AdOptOutStore.writeAdFlag(RuntimeEnvironment.getApplication(), true);
        StandInLauncher launcher = StandInLauncher.install(RuntimeEnvironment.getApplication(), StandInLauncher.PRO, 3);
        launcher.sendActivated(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        String row = waitForRow("67244405|default|", "launcher_activate");
        assertTrue(row, row.contains("\"package_s\":\"com.lanvavik.launcher.pro\""));
    }

    @Test
    public void nothingIsStoredWhileTheUserIsOutOfTheProgramOrHasNotAgreed() throws Exception {
        // The first send happens with the bridge disabled and is drained, then the bridge is
        // enabled again; that send is expected to be absent.
        ServiceBridge.setEnabled(false);
        Bundle params = new Bundle();
        params.putString("name_s", "while_off");
        ModuleEventSender.create("default").sendEvent(67262581, params);
        drainEventSenders();
        ServiceBridge.setEnabled(true);

        // This launcher's activation is expected not to be stored, unlike the pro launcher's in
        // the first test.
        StandInLauncher launcher = StandInLauncher.install(RuntimeEnvironment.getApplication(), StandInLauncher.LAUNCHER, 3);
        launcher.sendActivated(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();

        // The same bundle is reused, and putString overwrites name_s.
        params.putString("name_s", "while_on");
        ModuleEventSender.create("default").sendEvent(67262581, params);
        // Waiting for while_on gives the earlier sends time to finish before the absence checks.
        waitForRow("67262581|default|", "while_on");
        assertFalse(rows().toString().contains("while_off"));
        assertFalse(rows().toString().contains("launcher_activate"));
    }

    @Test
    public void theOptOutEventIsKeptEveryTimeAndLaterOnesAreNot() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Bundle params = new Bundle();
        for (int i = 0; i < 5; i++) {
            // Each round turns the switch off, confirms with the popup's left button, sends an
            // event, and then turns the switch back on.
            settings.findViewById(R.id.iv_user_switch).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_btn_left).performClick();
            params.putString("name_s", "after_off");
            ModuleEventSender.create("default").sendEvent(67262581, params);
            drainEventSenders();
            settings.findViewById(R.id.iv_user_switch).performClick();
            drainEventSenders();
        }
        int kept = 0;
        for (int i = 0; i < 500 && kept < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            // Splitting with limit -1 keeps trailing empty parts, so the count is exact: two
            // occurrences give three parts and a count of 2.
            kept = rows().toString().split("user_plan", -1).length - 1;
        }
        // Five off rounds must leave five user_plan events and none of the events sent while off.
        assertEquals(5, kept);
        assertFalse(rows().toString().contains("after_off"));
    }
}
