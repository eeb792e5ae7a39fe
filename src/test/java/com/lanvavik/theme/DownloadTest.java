package com.lanvavik.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] content = new byte[100_000];
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestMethod() + " " + path + (range != null ? " " + range : ""));
            boolean ranged = path.startsWith("/ranged/");
            if (path.startsWith("/missing")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            if (ranged) {
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            }
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(content.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            int from = 0;
            if (ranged && range != null) {
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            }
            exchange.sendResponseHeaders(from > 0 || range != null && ranged ? 206 : 200, content.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, from, content.length - from);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Uri insert(String path) {
        ContentValues values = new ContentValues();
        values.put("uri", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        values.put("http_header_0", "X-Test: 1");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return resolver.insert(Uri.parse("content://com.lanvavik.theme.pinko.downloads/my_downloads"), values);
    }

    private static ContentValues waitForEnd(Uri row) throws InterruptedException {
        ContentValues values = new ContentValues();
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null);
            cursor.moveToFirst();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
            cursor.close();
            if (values.getAsInteger("status") >= 200) {
                ShadowLooper.idleMainLooper();
                return values;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no end: " + values);
    }

    @Test
    public void anInsertedUrlEndsAsTheFileOnDiskWithStatus200() throws Exception {
        ContentValues row = waitForEnd(insert("/files/plain.bin"));
        assertEquals(200, (int) row.getAsInteger("status"));
        assertArrayEquals(content, Files.readAllBytes(new File(row.getAsString("_data")).toPath()));
        assertEquals(content.length, (long) row.getAsLong("current_bytes"));
        assertEquals("[HEAD /files/plain.bin, GET /files/plain.bin]", requests.toString());
        boolean completed = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            completed |= "download_completed".equals(intent.getAction());
        }
        assertTrue(completed);
    }

    @Test
    public void aServerThatAllowsRangesGetsARangedRequest() throws Exception {
        ContentValues row = waitForEnd(insert("/ranged/file.bin"));
        assertEquals(200, (int) row.getAsInteger("status"));
        assertEquals("GET /ranged/file.bin bytes=0-" + content.length, requests.get(1));
        assertArrayEquals(content, Files.readAllBytes(new File(row.getAsString("_data")).toPath()));
    }

    @Test
    public void aMissingFileEndsWith404AndItsMessage() throws Exception {
        ContentValues row = waitForEnd(insert("/missing.bin"));
        assertEquals(404, (int) row.getAsInteger("status"));
        assertEquals("Not Found", row.getAsString("errorMsg"));
    }
}
