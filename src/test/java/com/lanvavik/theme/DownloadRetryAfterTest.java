/*
 * Checks that a 503 reply with Retry-After: 1 to the first request is followed, at least a second
 * later, by a second HEAD and then the GET that completes the download.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a process of its own: the scheduler's retry lives as long as the app. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRetryAfterTest {
    @Rule
    public final DownloadServer server = new DownloadServer();

    @Test
    public void a503IsTriedAgainAfterItsRetryAfterAndCompletes() throws Exception {
        ContentValues row = DownloadServer.waitForEnd(server.insert("/files/busy.bin", new ContentValues()));
        assertEquals(200, (int) row.getAsInteger("status"));
        // No range appears on the GET because the "/files/" path never advertises Accept-Ranges.
        assertEquals("[HEAD /files/busy.bin, HEAD /files/busy.bin, GET /files/busy.bin]", server.requests.toString());
        // The times list is filled in step with requests, so entries 0 and 1 are the two HEAD
        // requests, at least 1000 ms apart.
        assertTrue(server.times.get(1) - server.times.get(0) >= 1000);
    }
}
