/*
 * Starts a slow download, waits until some bytes have reached the disk and the row names its file,
 * and then deletes the row through the content resolver. It checks that the server stopped sending
 * before the end, that no completion broadcast went out, and that the partial file is gone.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadDeleteTest {
    @Rule
    public final DownloadServer server = new DownloadServer();

    @Test
    public void aDeleteWhileTheFileComesInStopsItAndRemovesTheFile() throws Exception {
        // A path containing "slow" makes the server send 1000 bytes every 20 ms, so 100,000 bytes
        // take about 2 s and a delete can land mid-transfer.
        Uri row = server.insert("/files/slow.bin", new ContentValues());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String path = null;
        // Polls up to 500 × 10 ms for the row to report current bytes; the "_data" path is read
        // only then, once a file has been started.
        for (int i = 0; i < 500 && path == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            Cursor cursor = resolver.query(row, null, "current_bytes > 0", null, null);
            path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
            cursor.close();
        }
        resolver.delete(row, null, null);
        // About 2 s of idling after the delete lets the cancellation, the file removal and any
        // broadcast take place before the checks.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // slowSent is the offset the server had reached, so a value below 100,000 shows the
        // transfer was stopped, not finished.
        assertTrue(server.slowSent.get() < server.content.length);
        assertNull(DownloadServer.lastBroadcast("download_completed"));
        assertFalse(new File(path).exists());
    }
}
