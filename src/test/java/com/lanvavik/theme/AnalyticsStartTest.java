/*
 * Checks that the manager starts on app launch with one screen-on receiver, and that running
 * InitTask again does not register another.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import unnamed.AnalyticsManager;
import unnamed.InitTask;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsStartTest {
    private static int screenReceivers() {
        int count = 0;
        // The receivers come from Robolectric's shadow of the application.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theAppStartRunsTheInitTaskOnce() throws Exception {
        AnalyticsManager manager = AnalyticsManager.InstanceHolder.getInstance();
        // Polls up to 100 times at 20 ms, about 2 s, for the start.
        for (int i = 0; i < 100 && !manager.mStarted; i++) {
            Thread.sleep(20);
        }
        assertTrue(manager.mStarted);
        assertEquals(1, screenReceivers());
        // A second run of the init task must leave the count at 1.
        new InitTask(manager).run();
        assertEquals(1, screenReceivers());
    }
}
