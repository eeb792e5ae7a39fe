/*
 * Covers the plain download path against the local file server. The first test checks that an
 * inserted URL ends with status 200, the exact bytes on disk, a HEAD followed by an unranged GET,
 * and a completion broadcast whose DownloadInfo matches the row. The second checks that a server
 * advertising ranges gets a GET starting at 0, and the third that a missing file ends with 404 and
 * the reply's reason text.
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

import unnamed.DownloadInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public final DownloadServer server = new DownloadServer();

    @Test
    public void anInsertedUrlEndsAsTheFileOnDiskWithStatus200() throws Exception {
        ContentValues row = DownloadServer.waitForEnd(server.insert("/files/plain.bin", new ContentValues()));
        assertEquals(200, (int) row.getAsInteger("status"));
        assertArrayEquals(server.content, Files.readAllBytes(new File(row.getAsString("_data")).toPath()));
        assertEquals(server.content.length, (long) row.getAsLong("current_bytes"));
        // The exact list also shows the client sends no Range when the HEAD reply has no
        // Accept-Ranges.
        assertEquals("[HEAD /files/plain.bin, GET /files/plain.bin]", server.requests.toString());
        // The completion broadcast carries the task as a serializable extra, whose file name and
        // byte counts must agree with the row.
        DownloadInfo info = (DownloadInfo) DownloadServer.lastBroadcast("download_completed")
                .getSerializableExtra("extra_download_task_wrapper");
        assertEquals(row.getAsString("_data"), info.fileName);
        assertEquals(server.content.length, info.totalBytes);
        assertEquals(server.content.length, info.currentBytes);
    }

    @Test
    public void aServerThatAllowsRangesGetsARangedRequest() throws Exception {
        ContentValues row = DownloadServer.waitForEnd(server.insert("/ranged/file.bin", new ContentValues()));
        assertEquals(200, (int) row.getAsInteger("status"));
        // The logged line "bytes=0-100000" shows the range the client asked for, which here begins
        // at 0.
        assertEquals("GET /ranged/file.bin bytes=0-" + server.content.length, server.requests.get(1));
        assertArrayEquals(server.content, Files.readAllBytes(new File(row.getAsString("_data")).toPath()));
    }

    @Test
    public void aMissingFileEndsWith404AndItsMessage() throws Exception {
        ContentValues row = DownloadServer.waitForEnd(server.insert("/missing.bin", new ContentValues()));
        assertEquals(404, (int) row.getAsInteger("status"));
        // The reason text after the status code on the reply's status line is stored in the row as
        // "errorMsg".
        assertEquals("Not Found", row.getAsString("errorMsg"));
    }
}
