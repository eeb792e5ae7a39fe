/*
 * Checks that agreeing to the terms sends exactly one "start" request to a stub cloud server and
 * adds "agree" to the static reports list, and that a second pass through consent does not send
 * another request once the stored version is nonzero. It then overwrites the app's copy of the
 * properties file, announces it as a remote file, and waits until the same AssetPropertiesFile
 * instance returns the new limit. The stub's address is published through the cloud.url system
 * property for the whole class and removed afterwards.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.fates.af.AppsFlyerMain;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Security;

import stubs.server.CloudServer;
import unnamed.AssetPropertiesFile;
import unnamed.CloudActionReceiver;

@RunWith(RobolectricTestRunner.class)
public class CloudAgreeTest {
    private static CloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The Bouncy Castle provider is registered before the stub starts and before any
        // application code runs in this class.
        Security.addProvider(new BouncyCastleProvider());
        server = new CloudServer();
        // The system property is set only after the stub exists, so server.url() returns a live
        // address; stopServer clears it so a later class in the same JVM sees no closed server.
        System.setProperty("cloud.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        System.clearProperty("cloud.url");
    }

    @Test
    public void agreeingReportsTheVersionOnceAndARemoteFileIsReloaded() throws Exception {
        ThemeDetailActivityTest.throughConsent();
        ShadowLooper.idleMainLooper();
        // The request arrives on another thread, so this polls for up to 500 × 20 ms, about 10 s,
        // and stops as soon as the first "start" request is logged.
        for (int i = 0; i < 500 && server.requests("start").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The failure message prints every logged request, which shows what arrived instead of the
        // expected single one.
        assertEquals(server.requests.toString(), 1, server.requests("start").size());
        assertTrue(AppsFlyerMain.reports.contains("agree"));
        Context app = RuntimeEnvironment.getApplication();
        // Waits up to 100 × 20 ms for the "v" entry in the "neptune" preferences to become
        // nonzero, so the second consent below runs against a stored version rather than racing
        // the first write.
        for (int i = 0; i < 100 && app.getSharedPreferences("neptune", 0).getInt("v", 0) == 0; i++) {
            Thread.sleep(20);
        }
        ThemeDetailActivityTest.throughConsent();
        ShadowLooper.idleMainLooper();
        // A fixed 500 ms gives a duplicate request time to reach the stub before the count is
        // checked.
        Thread.sleep(500);
        assertEquals("once per version", 1, server.requests("start").size());

        // The instance created here is read again after the update, so the test also shows it
        // picks up a reload rather than only a fresh read.
        AssetPropertiesFile file = new AssetPropertiesFile(app, AppsFlyerMain.AF_PROP_FILE_NAME);
        assertEquals(10, file.getInt("limit"));
        File update = app.getFileStreamPath(AppsFlyerMain.AF_PROP_FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(update)) {
            // The file is written in ISO-8859-1, the encoding of Java properties files.
            out.write("limit=42\n".getBytes("ISO-8859-1"));
        }
        CloudActionReceiver.sendRemoteFile(app, update.getPath());
        ShadowLooper.idleMainLooper();
        // Polls for up to about 2 s until the reload lands, because the receiver's work finishes
        // off the main looper.
        for (int i = 0; i < 100 && file.getInt("limit") != 42; i++) {
            Thread.sleep(20);
        }
        assertEquals(42, file.getInt("limit"));
        assertTrue(AppsFlyerMain.reports.contains("remote"));
    }
}
