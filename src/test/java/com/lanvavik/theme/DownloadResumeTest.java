/*
 * Inserts two rows that are held while a half-written file is placed on disk for each, then
 * released, and then creates the download provider again, as a new run would. The row that keeps
 * its segment string resumes with one ranged GET for the second half and no HEAD. The row without
 * one starts its file over, and its byte count ends at the full length, not one and a half times
 * it. Both rows must reach status 200 with content identical to the server's.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;

import com.lanvavik.core.app.ApolloDownloadProviderWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest {
    @Rule
    public final DownloadServer server = new DownloadServer();

    @Test
    public void aRowAnEarlierRunLeftRunningResumesAtStartForTheRest() throws Exception {
        // With 100,000 bytes of content, half is 50,000.
        int half = server.content.length / 2;
        File partial = new File(RuntimeEnvironment.getApplication().getFilesDir(), "resume.bin");
        Files.write(partial.toPath(), Arrays.copyOf(server.content, half));
        // Held (control 1) while the earlier run's state is written, then let go.
        ContentValues values = new ContentValues();
        values.put("control", 1);
        values.put("status", 192);
        values.put("_data", partial.getPath());
        values.put("is_support_range", 1);
        values.put("total_bytes", server.content.length);
        values.put("current_bytes", half);
        // The segment string is built from the content length and the half already written; the
        // unsplit row below leaves it out.
        values.put("threads_msg", "0,0," + server.content.length + "," + half + ",192");
        Uri row = server.insert("/ranged/resume.bin", values);
        // One left without its segments starts its file over, and counts its bytes once.
        File unsplit = new File(RuntimeEnvironment.getApplication().getFilesDir(), "unsplit.bin");
        Files.write(unsplit.toPath(), Arrays.copyOf(server.content, half));
        // insert overwrites "uri" in the same values, so reusing them for the second row changes
        // only the file path and the segment string.
        values.put("_data", unsplit.getPath());
        values.remove("threads_msg");
        Uri unsplitRow = server.insert("/ranged/unsplit.bin", values);
        // Idling runs any main-looper work from the inserts while both rows are still held.
        ShadowLooper.idleMainLooper();
        values.clear();
        values.put("control", 0);
        // Both rows are released before the provider is created again, so it finds them ready to
        // run.
        RuntimeEnvironment.getApplication().getContentResolver().update(row, values, null, null);
        RuntimeEnvironment.getApplication().getContentResolver().update(unsplitRow, values, null, null);

        // Building the provider again makes it start over with rows it finds already in progress.
        Robolectric.buildContentProvider(ApolloDownloadProviderWrapper.class).create(DownloadServer.DOWNLOADS.getAuthority());
        assertEquals(200, (int) DownloadServer.waitForEnd(row).getAsInteger("status"));
        List<String> resumed = new ArrayList<>();
        // Only requests for the resumed file are collected, because the unsplit row's requests are
        // interleaved in the same log.
        for (String request : server.requests) {
            if (request.contains("/ranged/resume.bin")) {
                resumed.add(request);
            }
        }
        // A single logged request shows the resume skipped the HEAD and asked only for bytes
        // 50,000 onwards.
        assertEquals("[GET /ranged/resume.bin bytes=" + half + "-" + server.content.length + "]", resumed.toString());
        assertArrayEquals(server.content, Files.readAllBytes(partial.toPath()));
        ContentValues ended = DownloadServer.waitForEnd(unsplitRow);
        assertEquals(200, (int) ended.getAsInteger("status"));
        // A current count of exactly 100,000 shows the 50,000 bytes from the earlier run were not
        // added on top of a fresh download.
        assertEquals(server.content.length, (long) ended.getAsLong("current_bytes"));
        assertArrayEquals(server.content, Files.readAllBytes(unsplit.toPath()));
    }
}
