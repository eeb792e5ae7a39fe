/*
 * Starts a local analytics server for the class and sends one event through the service, with a
 * registered callback that fills module states. It then drives the main looper until the server
 * has both the event and a states upload.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.IBinder;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.security.Security;
import java.util.concurrent.TimeUnit;

import stubs.server.AnalyticsServer;
import unnamed.AlexServiceImpl;
import unnamed.EventPriority;
import unnamed.IAlexCallback;
import unnamed.ServiceBridge;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsInstantTest {
    private static AnalyticsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Registers the BouncyCastle JCE provider JVM-wide before the server is created.
        Security.addProvider(new BouncyCastleProvider());
        server = new AnalyticsServer();
        System.setProperty("analytics.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        // Clearing the property keeps later test classes from using the closed server's address.
        System.clearProperty("analytics.url");
    }

    @Test
    public void anInstantEventAndTheStatesOfARegisteredModuleReachTheServer() throws Exception {
        AlexServiceImpl service = (AlexServiceImpl) ServiceBridge.getService(ServiceBridge.getContext());
        service.registerCallback(new IAlexCallback.IAlexCallbackStub() {
            @Override
            public void onCallback(Bundle bundle) {
                // Whatever bundle the service hands over gets theme_state_s, which the states
                // upload is expected to carry.
                bundle.putString("theme_state_s", "applied");
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        });
        Bundle params = new Bundle();
        params.putString("name_s", "right_now");
        // The priority is one below normal; the test expects the event at the server but not in
        // the local store.
        service.sendEvent("default", 67262581, params, 0, EventPriority.Level.normal - 1,
                System.currentTimeMillis(), true, true);
        AnalyticsServer.Event event = null;
        AnalyticsServer.Upload states = null;
        // Runs at most 600 rounds of 100 ms looper time, about 60 s, well past the 6 s wait; the
        // loop ends once both are seen.
        for (int i = 0; i < 600 && (event == null || states == null); i++) {
            // The states upload waits 6 s of the looper clock after the start.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Real sleep lets background threads make progress between looper steps.
            Thread.sleep(10);
            for (AnalyticsServer.Upload upload : server.uploads) {
                if (upload.type == 2) {
                    states = upload;
                }
                for (AnalyticsServer.Event e : upload.events) {
                    // A non-matching event leaves an earlier match in place.
                    event = "right_now".equals(e.params.optString("name_s")) ? e : event;
                }
            }
        }
        assertEquals("default", event.module);
        assertFalse("not stored", AnalyticsTest.rows().toString().contains("right_now"));
        assertEquals("applied", states.states.get("theme_state_s"));
        assertEquals("true", states.states.get("exp_plan"));
    }
}
