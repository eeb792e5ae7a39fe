/*
 * Checks that a download whose first body stops half-way is resumed with a ranged request for the
 * remaining bytes, and that the finished file matches the served content exactly. The served path
 * contains "cut-once", so only the first GET is cut, and "/ranged/", so ranges are allowed.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** In a process of its own: the scheduler's retry lives as long as the app. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCutOffTest {
    @Rule
    public final DownloadServer server = new DownloadServer();

    @Test
    public void aBodyCutOffHalfWayIsTriedAgainForTheRest() throws Exception {
        ContentValues row = DownloadServer.waitForEnd(server.insert("/ranged/cut-once.bin", new ContentValues()));
        assertEquals(200, (int) row.getAsInteger("status"));
        // With 100,000 bytes of content, half is 50,000, the point at which the first body ends.
        int half = server.content.length / 2;
        // The third request is the retry: requests 0 and 1 are the HEAD and the cut GET, so the
        // logged line here is "GET /ranged/cut-once.bin bytes=50000-100000".
        assertEquals("GET /ranged/cut-once.bin bytes=" + half + "-" + server.content.length, server.requests.get(2));
        assertArrayEquals(server.content, Files.readAllBytes(new File(row.getAsString("_data")).toPath()));
    }
}
