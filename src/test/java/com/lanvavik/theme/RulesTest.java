/*
 * Exercises rule-level behaviour of the analytics and update code under Robolectric, with each
 * test standing alone. It covers threshold validation and persistence, update-info parsing with
 * locale fallback and promo filtering, a failing callback during bundle collection, and
 * upload-strategy choice with a parcel round trip. Tests that start background work poll shared
 * singletons, UpdateChecker's updateInfo and the AnalyticsManager instance, with short sleeps
 * rather than waiting on a signal. They therefore rely on that work finishing within the poll
 * limits.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.lanvavik.launcher.StandInLauncher;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import unnamed.AlexServiceImpl;
import unnamed.AlexThreshold;
import unnamed.AnalyticsManager;
import unnamed.DelayedStrategy;
import unnamed.EventManager;
import unnamed.EventParcel;
import unnamed.EventPriority;
import unnamed.IAlexCallback;
import unnamed.ImmediateStrategy;
import unnamed.ServiceBridge;
import unnamed.UpdateChecker;
import unnamed.UpdateInfo;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void thresholdsOutsideTheirRangeAreDroppedAndKeyedOnesAreKept() {
        Context app = RuntimeEnvironment.getApplication();
        // A value of 20 is rejected and the effective value stays at 70; the in-range 150 is then
        // applied and written to the alex_th preferences under m_e_c_f_u.
        AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.setValue(20);
        assertEquals(70L, AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getEffectiveValue());
        AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.setValue(150);
        assertEquals(150, app.getSharedPreferences("alex_th", 0).getInt("m_e_c_f_u", 0));
        // The interval threshold is set in seconds and read back in milliseconds: 3600 becomes
        // 3600 × 1000 = 3600000.
        AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED.setValue(3600);
        assertEquals(3600000L, AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED.getEffectiveValue());
    }

    @Test
    public void updateInfoFallsBackToEnglishAndDropsThePromoOfAnInstalledApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        // The text array has no entry for GERMANY, so the title must come from the en entry even
        // though fr is listed first.
        Locale.setDefault(Locale.GERMANY);
        // A launcher is installed before loading; for the promo naming com.lanvavik.launcher,
        // info.promo is expected to be null.
        StandInLauncher.install(app, StandInLauncher.LAUNCHER, 20);
        String json = "{\"version\":3,\"forceVersion\":2,\"text\":[{\"lang\":\"fr\",\"title\":\"Nouveau\",\"summary\":\"s\"},"
                + "{\"lang\":\"en\",\"title\":\"New\",\"summary\":\"Get it\"}],"
                + "\"a\":{\"banner\":1,\"back_home\":0,\"app_exit\":1,\"app_enter\":0},"
                + "\"r\":{\"pkg\":\"com.lanvavik.launcher\",\"title\":\"t\",\"summary\":\"s\",\"icon\":\"i\",\"banner\":\"b\",\"url\":\"u\",\"btn\":\"go\"}}";
        // The JSON goes where loadLocalInfo reads it, t_update.dat in the app's files directory.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "t_update.dat"))) {
            out.write(json.getBytes("UTF-8"));
        }
        // Cleared first so the poll below waits for this load and does not see a value left by
        // another test.
        UpdateChecker.getInstance().updateInfo = null;
        UpdateChecker.getInstance().loadLocalInfo(app);
        // loadLocalInfo returns before parsing finishes; this polls for up to 200 × 10 ms = 2 s.
        for (int i = 0; i < 200 && UpdateChecker.getInstance().updateInfo == null; i++) {
            Thread.sleep(10);
        }
        // The default locale is restored only after a further pause, so the loader still sees
        // GERMANY while it picks the text.
        Thread.sleep(100);
        Locale.setDefault(before);
        UpdateInfo info = UpdateChecker.getInstance().updateInfo;
        assertEquals("New", info.title);
        assertEquals("Get it", info.summary);
        // In the a object, banner 1 maps to enabled and app_enter 0 maps to disabled.
        assertTrue(info.adSwitches.bannerEnabled);
        assertFalse(info.adSwitches.appEnterEnabled);
        assertNull(info.promo);
    }

    @Test
    public void aCallbackThatThrowsLeavesNoBroadcastOpenForTheNextCollection() throws Exception {
        // The callback is registered on the live service instance, so the finally block must
        // unregister it to keep the failing callback from outliving this test.
        AlexServiceImpl service = (AlexServiceImpl) ServiceBridge.getService(ServiceBridge.getContext());
        IAlexCallback failing = new IAlexCallback.IAlexCallbackStub() {
            @Override
            public void onCallback(Bundle bundle) {
                // The throw surfaces from collectBundles as the same IllegalArgumentException,
                // which the loop counts.
                throw new IllegalArgumentException("callback");
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        service.registerCallback(failing);
        int thrown = 0;
        try {
            // Two throws are required, because the second shows the first failing collection left
            // no broadcast open. Any other exception escapes the loop and fails the test, and
            // after 500 tries the count stays below 2 and the assertion fails.
            for (int i = 0; i < 500 && thrown < 2; i++) {
                try {
                    AnalyticsManager.InstanceHolder.getInstance().collectBundles();
                    Thread.sleep(10);
                } catch (IllegalArgumentException e) {
                    thrown++;
                }
            }
        } finally {
            service.unregisterCallback(failing);
        }
        assertEquals(2, thrown);
    }

    @Test
    public void batchedEventsGetADailyOrDelayedStrategyAndOthersGoAtOnce() {
        AppEvent batched = new AppEvent();
        // One below EventPriority.Level.value, with the flag true, selects DelayedStrategy and
        // stamps strategy id 4 on the event itself.
        batched.setUploadType(EventPriority.Level.value - 1);
        assertTrue(EventManager.chooseStrategy(batched, true) instanceof DelayedStrategy);
        assertEquals("4", batched.getStrategyId());
        Parcel parcel = Parcel.obtain();
        // Round trip through a Parcel: the name, the event's strategy id and the delayed flag in
        // extras must all survive writeParcelable and readParcelable.
        parcel.writeParcelable(EventParcel.create(batched, "default", EventManager.chooseStrategy(batched, true)), 0);
        // Rewinding is needed, because reading from the write position would find no data.
        parcel.setDataPosition(0);
        EventParcel read = parcel.readParcelable(EventParcel.class.getClassLoader());
        assertEquals("default", read.eventName);
        assertEquals("4", read.event.getStrategyId());
        assertTrue(read.extras.isDelayed());
        AppEvent plain = new AppEvent();
        // One below EventPriority.Level.normal, with the flag false, selects ImmediateStrategy and
        // id 5.
        plain.setUploadType(EventPriority.Level.normal - 1);
        assertTrue(EventManager.chooseStrategy(plain, false) instanceof ImmediateStrategy);
        assertEquals("5", plain.getStrategyId());
    }
}
