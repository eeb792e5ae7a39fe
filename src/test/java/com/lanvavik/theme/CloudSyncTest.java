/*
 * Checks the cloud sync the application starts on its own against a stub server that serves one
 * "core" module. The test waits for the "modules" request and checks the module names and package
 * it carries. It then waits for the module values and their timestamp to be stored, for a
 * "remote_config" broadcast, and finally for an automatic "report" request. waitForRequest is the
 * shared polling step: it waits for a request, requires exactly one of its kind, and returns it.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.Security;
import java.util.Collections;

import stubs.server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    static CloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        server = new CloudServer();
        // The stub answers the sync with this single module; its value is expected later under the
        // "neptune_m_core" preferences.
        server.modules.put("core", Collections.singletonMap("banner_interval", "45"));
        System.setProperty("cloud.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        System.clearProperty("cloud.url");
    }

    /**
     * Polls up to 1500 × 20 ms, about 30 s, and then insists on exactly one request for the
     * action, so a duplicate fails as surely as a missing one; the message adds the stub's
     * requests and errors.
     */
    static CloudServer.Request waitForRequest(String action) throws InterruptedException {
        for (int i = 0; i < 1500 && server.requests(action).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(action + " " + server.requests + server.errors, 1, server.requests(action).size());
        return server.requests(action).get(0);
    }

    @Test
    public void theStartSyncsTheModulesAndReportsToTheCloud() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CloudServer.Request sync = waitForRequest("modules");
        // containsAll allows the request to list further modules beyond these four.
        assertTrue(sync.modules.containsAll(java.util.Arrays.asList("core", "main", "ads", "x_neptune")));
        assertEquals(app.getPackageName(), sync.packageName);
        // The values are written after the request returns, so this waits up to 2 s for a nonzero
        // "core_ts" before reading them.
        for (int i = 0; i < 100 && app.getSharedPreferences("neptune_modules", 0).getLong("core_ts", 0L) == 0L; i++) {
            Thread.sleep(20);
        }
        assertEquals("45", app.getSharedPreferences("neptune_m_core", 0).getString("banner_interval", null));
        // The exact value 100 is expected, not merely a nonzero one.
        assertEquals(100L, app.getSharedPreferences("neptune_modules", 0).getLong("core_ts", 0L));
        boolean remoteConfig = false;
        // Each round runs posted main-looper work before scanning all broadcasts sent so far; the
        // list only grows, so the OR keeps a match once it is seen.
        for (int i = 0; i < 100 && !remoteConfig; i++) {
            ShadowLooper.idleMainLooper();
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                remoteConfig |= "remote_config".equals(intent.getStringExtra("extra_action_name"));
            }
            Thread.sleep(20);
        }
        assertTrue(remoteConfig);

        // Waits again, because the report request comes after the sync and may still be in flight.
        assertEquals("auto", waitForRequest("report").params.get("type_s"));
    }
}
