/*
 * Checks that the l_w value in sm_c.prop is read when the app starts and reloaded when the cloud
 * receiver hands over a new copy of the file. A custom application class writes the file before
 * App starts up. The test then polls AnalyticsManager and the PropertiesFile cache until the
 * background work catches up.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.lanvavik.core.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.shumeng.ShuMUtils;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import unnamed.AnalyticsManager;
import unnamed.CloudActionReceiver;
import unnamed.PropertiesFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShuMThresholdTest.AppWithSampleFile.class)
public class ShuMThresholdTest {
    /** The app, started with the sm_c.prop an earlier run left in its files. */
    public static class AppWithSampleFile extends App {
        @Override
        protected void attachBaseContext(Context base) {
            // The file is written once the base context is attached, the point from which
            // openFileOutput works, and before the application's onCreate runs.
            super.attachBaseContext(base);
            write(this, "l_w=100");
        }
    }

    private static void write(Context context, String text) {
        try (FileOutputStream out = context.openFileOutput("sm_c.prop", Context.MODE_PRIVATE)) {
            // Written as ISO-8859-1 bytes; any failure aborts the test as an AssertionError.
            out.write(text.getBytes("ISO-8859-1"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSampleThresholdIsReadAtStartAndItsFileReloadsOnARemoteFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Waits up to 100 × 20 ms = 2 s for the analytics manager to report it has started before
        // sending the broadcasts.
        for (int i = 0; i < 100 && !AnalyticsManager.InstanceHolder.getInstance().mStarted; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 20; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            ShadowLooper.idleMainLooper();
        }
        int reported = 0;
        // With l_w at 100, every one of the 20 screen-on events is expected in ShuMUtils.events.
        for (String event : ShuMUtils.events) {
            reported += event.startsWith("screen_on|") ? 1 : 0;
        }
        assertEquals(20, reported);

        write(app, "l_w=7");
        CloudActionReceiver.sendRemoteFile(app, app.getFileStreamPath("sm_c.prop").getPath());
        ShadowLooper.idleMainLooper();
        // The store is read from PropertiesFile's private static instances map, keyed by file
        // name, so the check sees the same cached object the app reads.
        Field instances = PropertiesFile.class.getDeclaredField("instances");
        instances.setAccessible(true);
        PropertiesFile store = ((Map<String, PropertiesFile>) instances.get(null)).get("sm_c.prop");
        for (int i = 0; i < 100 && store.getInt("l_w") != 7; i++) {
            Thread.sleep(20);
        }
        assertEquals(7, store.getInt("l_w"));
    }
}
