/*
 * Serves a fixed 100,000-byte body over plain HTTP on the loopback interface, and as a JUnit rule
 * opens the socket before each test and closes it after. Each connection runs on its own thread,
 * logs one request line, with its Range value if any, and a time stamp, and then receives a reply
 * picked from the path. The static helpers insert rows into the download provider, poll a row
 * until it ends, and find the last broadcast of an action. The requests, times and slowSent fields
 * are what tests read to see what the client did.
 */
package com.lanvavik.theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A file server on 127.0.0.1 for the download tests, and the provider calls a caller makes.
 * Paths: /missing* answers 404; *busy* answers the first request with 503 and Retry-After: 1;
 * /ranged/* allows ranges; *cut-always* (and *cut-once* the first time) stops a body half-way with
 * Retry-After: 1; *slow* sends 1000 bytes every 20 ms.
 */
public class DownloadServer extends ExternalResource {
    static final Uri DOWNLOADS = Uri.parse("content://com.lanvavik.theme.pinko.downloads/my_downloads");
    /**
     * Filled in before() from a seeded Random, so every run serves the same bytes.
     */
    final byte[] content = new byte[100_000];
    /**
     * Copy-on-write lists, because serving threads add to them while the test thread reads them.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final List<Long> times = new CopyOnWriteArrayList<>();
    /**
     * Starts at -1 so a test can tell no slow chunk was sent; afterwards it holds the offset just
     * past the last chunk flushed.
     */
    final AtomicInteger slowSent = new AtomicInteger(-1);
    private ServerSocket server;

    @Override
    protected void before() throws Exception {
        new Random(7).nextBytes(content);
        // Port 0 lets the system pick a free port, which insert reads back through getLocalPort().
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // When after() closes the socket, accept throws and the accept thread returns.
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    // One thread per connection, so a slow body does not hold up other requests.
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    /** One request a connection, which then closes: a cut-off body simply ends early. */
    private void serve(Socket client) {
        try (Socket connection = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "ISO-8859-1"));
            // A connection that closes before sending a line makes readLine return null, and the
            // resulting exception ends up in the catch below like any other dropped client.
            String[] line = in.readLine().split(" ");
            String range = null;
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // The Range header is matched case-insensitively and the text after "Range:" is
                // kept; if several appear, the last one wins.
                range = header.regionMatches(true, 0, "Range:", 0, 6) ? header.substring(6).trim() : range;
            }
            String request = line[0] + " " + line[1];
            String path = line[1];
            requests.add(request + (range != null ? " " + range : ""));
            times.add(System.currentTimeMillis());
            OutputStream out = connection.getOutputStream();
            // The busy reply depends on requests.size(), which counts every request logged in this
            // test, so only a busy request that comes first gets the 503.
            if (path.startsWith("/missing") || path.contains("busy") && requests.size() == 1) {
                out.write(((path.startsWith("/missing") ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 503 Service Unavailable\r\nRetry-After: 1")
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                return;
            }
            boolean ranged = path.startsWith("/ranged/");
            // Only the start of the range is read: skipping the 6 characters of "bytes=" turns
            // "bytes=50000-100000" into 50000; on other paths the Range header is ignored and the
            // body starts at 0.
            int from = ranged && range != null ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            // count includes the request just logged, so a value of 1 means this is the first GET
            // for the cut-once file.
            boolean cut = path.contains("cut-always") || path.contains("cut-once") && count(request) == 1;
            boolean slow = path.contains("slow");
            StringBuilder head = new StringBuilder(ranged && range != null ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK");
            // Content-Length always claims the full remainder even when the body is cut, so the
            // client sees the stream end short.
            head.append("\r\nContent-Type: application/octet-stream\r\nConnection: close\r\nContent-Length: ").append(content.length - from);
            if (ranged) {
                head.append("\r\nAccept-Ranges: bytes");
            }
            if (ranged && range != null) {
                head.append("\r\nContent-Range: bytes ").append(from).append('-').append(content.length - 1).append('/').append(content.length);
            }
            if (cut) {
                head.append("\r\nRetry-After: 1");
            }
            out.write((head + "\r\n\r\n").getBytes("ISO-8859-1"));
            // HEAD sends no body, because end equals from; a cut body stops at 50,000.
            int end = "HEAD".equals(line[0]) ? from : cut ? content.length / 2 : content.length;
            // A body that isn't slow goes out in one write: from 50,000 to 100,000 it writes
            // 50,000 bytes, then i passes end and the loop stops.
            for (int i = from; i < end; i += slow ? 1000 : end) {
                out.write(content, i, Math.min(slow ? 1000 : end, end - i));
                if (slow) {
                    out.flush();
                    // The flush comes before slowSent is updated, so the value never runs ahead of
                    // what was actually written to the socket.
                    slowSent.set(i + 1000);
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
            // The client went away.
        }
    }

    @Override
    protected void after() {
        try {
            server.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    /**
     * Counts logged requests that start with the given text, so "GET /x" matches with or without a
     * range suffix.
     */
    int count(String request) {
        int n = 0;
        for (String r : requests) {
            n += r.startsWith(request) ? 1 : 0;
        }
        return n;
    }

    Uri insert(String path, ContentValues values) {
        // The caller's values are changed in place: the server's URL and one extra request header
        // are added before the insert.
        values.put("uri", "http://127.0.0.1:" + server.getLocalPort() + path);
        values.put("http_header_0", "X-Test: 1");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(DOWNLOADS, values);
    }

    /**
     * Polls up to 1500 × 20 ms, about 30 s, running main-looper work each time; any status of 200
     * or above counts as an end.
     */
    static ContentValues waitForEnd(Uri row) throws InterruptedException {
        ContentValues values = new ContentValues();
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null);
            cursor.moveToFirst();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            cursor.close();
            if (values.getAsInteger("status") >= 200) {
                // One more idle after the end lets work posted with the final status, such as a
                // completion broadcast, run before the caller checks it.
                ShadowLooper.idleMainLooper();
                return values;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no end: " + values);
    }

    /**
     * Scans all broadcasts sent so far and returns the last one with the given action, or null if
     * there are none.
     */
    static Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = action.equals(intent.getAction()) ? intent : last;
        }
        return last;
    }
}
