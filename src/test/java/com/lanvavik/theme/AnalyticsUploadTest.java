/*
 * Runs a local server that caps events at 90 and stores an event from the detail screen. Uploads
 * are driven by moving the last-upload time back and sending screen-on broadcasts. The test checks
 * a successful upload, that a fresh event waits for the schedule, and that a 500 status and a bad
 * CRC each count one failure and keep the row stored.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.lanvavik.theme.ui.ThemeDetailActivity;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.Security;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.AnalyticsServer;
import unnamed.AlexThreshold;
import unnamed.AnalyticsManager;
import unnamed.EventManager;
import unnamed.ModuleEventSender;
import unnamed.Prefs;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    private static AnalyticsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        server = new AnalyticsServer();
        // The test later expects the client to adopt this 90 as its upload threshold.
        server.maxEvents = 90;
        System.setProperty("analytics.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        System.clearProperty("analytics.url");
    }

    private static void screenOn() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
    }

    private static AnalyticsServer.Event waitForEvent(int id, String name) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Polls for about 10 s; the error message lists what the server received.
            for (AnalyticsServer.Event event : server.events()) {
                if (event.id == id && name.equals(event.params.optString("name_s"))) {
                    return event;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("server has no " + id + " " + name + ": " + server.events() + " " + server.errors);
    }

    private static void waitForFailures(int count) throws InterruptedException {
        // Waits about 10 s for the failure counter, then requires the exact count.
        for (int i = 0; i < 500 && Prefs.getInt("u_e_f_c") < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, Prefs.getInt("u_e_f_c"));
    }

    /** A screen-on, then the event thread's check of the upload schedule and any upload it starts. */
    private static void screenOnAndSettle() throws Exception {
        screenOn();
        settle();
    }

    private static void settle() throws Exception {
        final CountDownLatch checked = new CountDownLatch(1);
        // The posted runnable runs on the event thread after the messages already due ahead of it.
        // The await result is not checked, so a timeout falls through.
        AnalyticsManager.InstanceHolder.getInstance().mEventManager.handler.post(checked::countDown);
        checked.await(10, TimeUnit.SECONDS);
        AnalyticsTest.drainEventSenders();
    }

    /** Moves the last upload, which the batch policy counts from, the given minutes back. */
    private static void lastUploadMinutesAgo(int minutes) {
        // 151 minutes gives a session time 9,060,000 ms before now.
        EventManager.setSessionTime(System.currentTimeMillis() - minutes * 60000L);
    }

    private static int attempts(String name) {
        int attempts = 0;
        for (AnalyticsServer.Upload upload : server.uploads) {
            // Counts uploads whose events mention the name, one per upload no matter how many
            // copies it holds.
            attempts += upload.events.toString().contains(name) ? 1 : 0;
        }
        return attempts;
    }

    @Test
    public void storedEventsAreUploadedOnTheBatchScheduleAndFailuresLeaveThemStored() throws Exception {
        Robolectric.buildActivity(ThemeDetailActivity.class).setup();
        AnalyticsTest.waitForRow("67240565|default|", "main_page_single");
        settle();
        lastUploadMinutesAgo(151);
        screenOnAndSettle();
        AnalyticsServer.Event event = waitForEvent(67240565, "main_page_single");
        assertEquals("default", event.module);
        assertEquals("install", event.params.getString("flag_s"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), server.uploads.get(0).packageName);
        // After a successful upload, the row is expected to leave the store.
        for (int i = 0; i < 500 && AnalyticsTest.rows().toString().contains("main_page_single"); i++) {
            Thread.sleep(20);
        }
        assertTrue(!AnalyticsTest.rows().toString().contains("main_page_single"));
        // Multiplying by 1L makes both sides long for assertEquals.
        assertEquals(90 * 1L, AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getEffectiveValue());
        assertEquals(90, RuntimeEnvironment.getApplication().getSharedPreferences("alex_th", 0).getInt("m_e_c_f_u", 0));

        Bundle params = new Bundle();
        params.putString("name_s", "kept_after_500");
        ModuleEventSender.create("default").sendEvent(67262581, params);
        AnalyticsTest.waitForRow("kept_after_500");
        // Right after an upload, a screen-on must not send the new event.
        screenOnAndSettle();
        assertEquals(0, attempts("kept_after_500"));

        server.status = 500;
        lastUploadMinutesAgo(151);
        screenOnAndSettle();
        waitForFailures(1);
        // A second screen-on without moving time back must not retry, so attempts stay at 1.
        screenOnAndSettle();
        assertEquals(1, attempts("kept_after_500"));

        server.status = 200;
        server.badCrc = true;
        // With a good status but a bad CRC, an upload six minutes after the last one counts as the
        // second failure, and the row is kept.
        lastUploadMinutesAgo(6);
        screenOnAndSettle();
        waitForFailures(2);
        AnalyticsTest.waitForRow("kept_after_500");
        assertEquals(2, attempts("kept_after_500"));
    }
}
