/*
 * Gives the stub cloud server reply code 5 and a "core" module, then checks that the module sync
 * the application starts on its own sends one "modules" request and records nothing from the
 * refused reply. No sync time, timestamp or trigger entry is expected in the preferences
 * afterwards. The server setup is the same as in the other cloud tests, except that the reply code
 * is set before the address is published.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Security;
import java.util.Collections;

import stubs.server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudErrorTest {
    private static CloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        server = new CloudServer();
        // Setting the code before cloud.url is published means even the first request sees the
        // refusal.
        server.code = 5;
        // The module content is supplied as well, so the test also shows that values are ignored
        // when the code refuses them.
        server.modules.put("core", Collections.singletonMap("banner_interval", "45"));
        System.setProperty("cloud.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        System.clearProperty("cloud.url");
    }

    @Test
    public void aRefusedSyncLeavesTheSyncTimeSoTheTaskRetries() throws Exception {
        // The test does not start the sync; it waits up to 10 s for the request the application
        // sends by itself.
        for (int i = 0; i < 500 && server.requests("modules").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The extra 300 ms lets the reply be handled, so the preference checks below don't pass
        // only because the reply hasn't been read yet.
        Thread.sleep(300);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, server.requests("modules").size());
        // A zero "core_lst" means no time of the last sync was stored, which the test name ties to
        // the task trying again.
        assertEquals(0L, app.getSharedPreferences("neptune_modules", 0).getLong("core_lst", 0L));
        assertFalse(app.getSharedPreferences("neptune_modules", 0).contains("core_ts"));
        // No "last_1001" entry in the trigger preferences shows that the refused reply also left
        // the trigger record untouched.
        assertFalse(app.getSharedPreferences("neptune_trigger", 0).contains("last_1001"));
    }
}
