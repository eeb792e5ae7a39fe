/*
 * Runs as a Runnable for one segment of a DownloadTask. It connects to the task's URL with the
 * configured timeouts and the task's headers, asks only for the segment's unfinished bytes when
 * ranges apply, and writes the body into the task's file at the segment's current position. It
 * updates the shared segment object in place and checks the task's status so that a cancel stops
 * reading. Whatever happens, the finally block closes the file and the connection and posts
 * message 1 to the task's handler.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads one segment of a task into its file (ranged when the server allows it) and reports
 * the segment's outcome to the task (message 1); the static helpers classify statuses and read
 * response headers.
 */
public final class ErrorClassifier implements Runnable {
    private final Context context;
    private final DownloadTask task;
    private final ThreadSegments.ThreadSegment segment;

    public ErrorClassifier(Context context, DownloadTask task, ThreadSegments.ThreadSegment segment) {
        this.context = context;
        this.task = task;
        this.segment = segment;
    }

    /**
     * Network and server trouble that a later try may get past.
     */
    public static boolean isRetryable(int status) {
        // run gives a segment status 194 when it fails or ends short; 500 and 503 get here because
        // run copies server error codes into the status.
        return status == 495 || status == 194 || status == 195 || status == 500 || status == 503;
    }

    /**
     * "Text/HTML; charset=UTF-8" gives "text/html"; a null or empty value gives null.
     */
    public static String parseMimeType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return null;
        }
        int semicolon = contentType.indexOf(';');
        return (semicolon >= 0 ? contentType.substring(0, semicolon) : contentType).trim().toLowerCase(Locale.US);
    }

    /**
     * A missing header makes parseLong throw on null, as a non-numeric value does, so both give
     * -1.
     */
    public static long parseContentLength(HttpURLConnection connection, String header) {
        try {
            return Long.parseLong(connection.getHeaderField(header));
        } catch (Exception e) {
            return -1L;
        }
    }

    @Override
    public void run() {
        String error = null;
        HttpURLConnection connection = null;
        RandomAccessFile out = null;
        try {
            connection = (HttpURLConnection) new URL(task.uriLocation != null ? task.uriLocation : task.uri).openConnection();
            connection.setConnectTimeout(DownloadConfig.getConnectTimeout(context));
            connection.setReadTimeout(DownloadConfig.getReadTimeout(context));
            for (Pair<String, String> header : task.requestHeaders) {
                connection.addRequestProperty(header.first, header.second);
            }
            // Start 1000, 200 bytes done and end 1999 ask for "bytes=1200-1999"; without range
            // support or a positive end, the whole body is requested.
            if (task.supportsRange && segment.endOffset > 0) {
                connection.setRequestProperty("Range",
                        "bytes=" + (segment.startOffset + segment.downloadedBytes) + "-" + segment.endOffset);
            }
            int code = connection.getResponseCode();
            segment.httpCode = code;
            segment.retryAfter = connection.getHeaderFieldInt("Retry-After", 0);
            if (code != 200 && code != 206) {
                // 404 stays 404, while any code outside 4xx and 5xx, such as 302, becomes 494.
                segment.status = code >= 400 && code < 600 ? code : 494;
                error = connection.getResponseMessage();
                return;
            }
            if (code == 200) {
                // A 200 answer sends the body from its first byte, so earlier progress is dropped
                // and writing restarts at startOffset.
                segment.downloadedBytes = 0;
            }
            out = new RandomAccessFile(task.filePath, "rw");
            out.seek(segment.startOffset + segment.downloadedBytes);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            // A cancelled task (490) stops reading.
            while (task.status != 490 && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                segment.downloadedBytes += n;
                task.requestProgressUpdate();
            }
            // As startThreads judges it, a segment with a known end is done only when it holds its
            // whole span; one that ends short, or fails on the way, is tried again (194).
            if (task.status == 490) {
                segment.status = 490;
            } else if (segment.endOffset > 0 && segment.downloadedBytes < segment.endOffset - segment.startOffset) {
                segment.status = 194;
            } else {
                segment.status = 200;
            }
        } catch (IOException e) {
            // Any IOException, from connecting through writing, gives 194 and keeps the exception
            // text as the error.
            segment.status = 194;
            error = e.toString();
        } finally {
            IntentUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            // This also runs after the early return for a non-2xx code, so every run reports
            // exactly once; error is null on success.
            Message message = task.messageHandler.obtainMessage(1, error);
            Bundle data = new Bundle();
            data.putSerializable("status_change_bean", segment);
            message.setData(data);
            task.messageHandler.sendMessage(message);
        }
    }
}
