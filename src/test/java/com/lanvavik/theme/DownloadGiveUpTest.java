/*
 * Checks that a server which cuts every body half-way is tried three times in all, after which the
 * row ends with status 496. The partial file named in the row is removed, not left on disk.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** In a process of its own: the scheduler's retry lives as long as the app. */
@RunWith(RobolectricTestRunner.class)
public class DownloadGiveUpTest {
    @Rule
    public final DownloadServer server = new DownloadServer();

    @Test
    public void aServerThatAlwaysCutsOffEndsIn496WithNoPartialFile() throws Exception {
        ContentValues row = DownloadServer.waitForEnd(server.insert("/files/cut-always.bin", new ContentValues()));
        assertEquals(496, (int) row.getAsInteger("status"));
        // count matches by prefix, so only GET requests are counted here and the HEAD request is
        // not.
        assertEquals(3, server.count("GET /files/cut-always.bin"));
        // The "_data" path is still in the row, so its absence on disk shows the partial file was
        // deleted.
        assertFalse(new File(row.getAsString("_data")).exists());
    }
}
