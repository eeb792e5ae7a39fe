/*
 * Runs on its own thread and probes a download URL with HEAD requests before any data is
 * transferred, following redirects by hand up to a fixed limit. From the final 200 response it
 * fills in task metadata: MIME type, ETag, total size, range support, a file name hint and the
 * target file path. It then sends message 3 to the task's handler. Any failure is mapped to a
 * status code and reported once through task.postResult, which ends the thread. ncount counts
 * requests and vcount holds the latest HTTP response code, which is passed along with every
 * result.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

public final class DownloadProbeThread extends Thread {
    private Context context;
    private HttpClientFactory clientFactory;
    /**
     * MIME type parsed from the final Content-Type; it is compared with task.mimeType to decide
     * whether the file extension changes.
     */
    private String mimeType;
    /**
     * Number of requests made so far; it is checked against 7, and a value above 1 means at least
     * one redirect was followed.
     */
    private int ncount;
    private DownloadTask task;
    /**
     * Most recent HTTP response code, 0 before any response; it is reported alongside every
     * postResult.
     */
    private int vcount;

    public DownloadProbeThread(Context context, DownloadTask task, HttpClientFactory httpClientFactory) {
        this.task = task;
        this.context = context;
        this.clientFactory = httpClientFactory;
    }

    /**
     * Caller headers with an empty name or value are skipped. A User-Agent is added from
     * task.description, or a fixed default, only when the caller supplied none. Accept-Encoding
     * and Accept are always overwritten.
     */
    private void applyRequestHeaders(HttpURLConnection connection) {
        for (Pair pair : Collections.unmodifiableList(this.task.requestHeaders)) {
            if (!(TextUtils.isEmpty((CharSequence) pair.second) || TextUtils.isEmpty((CharSequence) pair.first))) {
                connection.addRequestProperty((String) pair.first, (String) pair.second);
            }
        }
        String userAgentHeader = "User-Agent";
        if (connection.getRequestProperty(userAgentHeader) == null) {
            String userAgent = this.task.description;
            if (userAgent == null) {
                userAgent = "Mozilla/5.0 (Linux; U; Android 4.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
            }
            connection.addRequestProperty(userAgentHeader, userAgent);
        }
        connection.setRequestProperty("Accept-Encoding", "*");
        connection.setRequestProperty("Accept", "*/*");
    }

    @Override
    public final void run() {
        URL url;
        try {
            try {
                // Spaces are encoded as %20, and the encoded form is written back to task.uri
                // before parsing; a malformed URL is reported as 400.
                String uri = this.task.uri.toString();
                String replace = uri.replace(" ", "%20");
                this.task.uri = replace;
                url = new URL(replace);
            } catch (MalformedURLException e) {
                throw new HttpStatusException(400, e);
            }
        } catch (HttpStatusException e) {
            this.task.postResult(e.statusCode, this.vcount, e.getMessage());
            return;
        } catch (Throwable e) {
            this.task.postResult(491, this.vcount, e.getMessage());
            return;
        }
        // Redirects are followed manually with HEAD requests
        while (true) {
            HttpURLConnection httpURLConnection = null;
            try {
                // Post-increment lets requests with ncount 0..6 proceed, so at most 7 requests
                // (the first plus 6 redirects) are made before the 497 failure.
                if (this.ncount++ >= 7) {
                    throw new HttpStatusException(497, "Too many redirects");
                }
                try {
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Automatic redirects are off so that each hop's Location can be recorded in
                    // the task.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setConnectTimeout(DownloadConfig.getConnectTimeout(this.context));
                    httpURLConnection.setReadTimeout(DownloadConfig.getReadTimeout(this.context));
                    httpURLConnection.setRequestMethod("HEAD");
                    applyRequestHeaders(httpURLConnection);
                    int responseCode = httpURLConnection.getResponseCode();
                    this.vcount = responseCode;
                    if (responseCode != 200) {
                        // A 307 skips the error checks and falls through to the same Location
                        // handling as 301, 302 and 303.
                        if (responseCode != 307) {
                            if (responseCode == 500) {
                                throw new HttpStatusException(500, httpURLConnection.getResponseMessage());
                            }
                            if (responseCode == 503) {
                                // A missing or unparsable Retry-After yields -1, and any negative
                                // value becomes 0 before the 503 failure is reported.
                                this.task.retryAfter = httpURLConnection.getHeaderFieldInt("Retry-After", -1);
                                if (this.task.retryAfter < 0) {
                                    this.task.retryAfter = 0;
                                }
                                throw new HttpStatusException(503, httpURLConnection.getResponseMessage());
                            }
                            switch (responseCode) {
                                case 301:
                                case 302:
                                case 303:
                                    break;
                                default:
                                    // For all other codes, check decides whether to throw; if it
                                    // returns, the loop requests the same URL again, and that
                                    // request counts against the 7-request limit.
                                    HttpStatusException.check(responseCode, httpURLConnection.getResponseMessage());
                                    continue;
                            }
                        }
                        String location = httpURLConnection.getHeaderField("Location");
                        // Location is resolved against the current URL, so a relative path like
                        // /f.zip keeps the host. Each hop is stored in uriLocation, while only a
                        // permanent 301 rewrites task.uri.
                        String redirected = new URL(url, location).toString().replace(" ", "%20");
                        url = new URL(redirected);
                        this.task.uriLocation = redirected;
                        if (responseCode == 301) {
                            this.task.uri = url.toString();
                        }
                        continue;
                    }
                    if (this.task.totalBytes >= -1) {
                        Context context = this.context;
                        long downloadId = this.task.downloadId;
                        Bundle bundle = new Bundle();
                        bundle.putString("id_s", String.valueOf(downloadId));
                        bundle.putString("action_s", "running");
                        DownloadLogger.checkAndNotify(context);
                    }
                    this.mimeType = ErrorClassifier.parseMimeType(httpURLConnection.getContentType());
                    this.task.etag = httpURLConnection.getHeaderField("ETag");
                    // A Transfer-Encoding header means the body length is not declared, so the
                    // size is marked unknown with -1.
                    if (httpURLConnection.getHeaderField("Transfer-Encoding") == null) {
                        this.task.totalBytes = ErrorClassifier.parseContentLength(httpURLConnection, "Content-Length");
                    } else {
                        this.task.totalBytes = -1;
                    }
                    String disposition = httpURLConnection.getHeaderField("Content-Disposition");
                    // A file name is derived only when the task has no hint yet; the download
                    // directory is created if it is missing, and the hint is stored as a file URI.
                    if (TextUtils.isEmpty(this.task.fileHint)) {
                        String fileName = ResumeChecker.resolveFileName(this.task.uri, disposition, this.mimeType);
                        File file = new File(StorageLocations.downloadDirectory());
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        this.task.fileHint = Uri.withAppendedPath(Uri.fromFile(file), fileName).toString();
                    }
                    // Without byte-range support a transfer cannot resume, so progress is reset to
                    // 0 and any partial file is deleted.
                    if ("bytes".equals(httpURLConnection.getHeaderField("Accept-Ranges"))) {
                        this.task.supportsRange = true;
                    } else {
                        this.task.supportsRange = false;
                        this.task.currentBytes = 0;
                        if (!TextUtils.isEmpty(this.task.filePath)) {
                            File partialFile = new File(this.task.filePath);
                            if (partialFile.exists()) {
                                partialFile.delete();
                            }
                        }
                    }
                    if (this.task.totalBytes == -1) {
                        Context context = this.context;
                        long downloadId = this.task.downloadId;
                        String linkAddress = this.task.uri;
                        Bundle bundle = new Bundle();
                        bundle.putString("id_s", String.valueOf(downloadId));
                        bundle.putString("result_info_s", "no_size");
                        bundle.putString("link_address_s", linkAddress);
                        DownloadLogger.checkAndNotify(context);
                    }
                    // A new target file is needed unless a resumable partial file already exists
                    if (!this.task.supportsRange || TextUtils.isEmpty(this.task.filePath) || !new File(this.task.filePath).exists()) {
                        // The extension is rewritten when a redirect changed the MIME type or the
                        // hint ends in .bin, and only when the server sent a type. For example,
                        // a.bin served as application/pdf becomes a.pdf; no change is made when
                        // the map gives no extension or gives bin.
                        if ((this.ncount > 1 && !TextUtils.equals(this.task.mimeType, this.mimeType)
                                || this.task.fileHint != null && this.task.fileHint.endsWith(".bin"))
                                && !TextUtils.isEmpty(this.mimeType)) {
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(this.mimeType);
                            if (!(extension == null || extension.length() == 0 || "null".equals(extension) || "bin".equals(extension))) {
                                int lastIndexOf = this.task.fileHint.lastIndexOf(".");
                                this.task.fileHint = this.task.fileHint.substring(0, lastIndexOf + 1) + extension;
                                this.task.mimeType = this.mimeType;
                            }
                        }
                        // The target file is created from the hint, MIME type, allowed network
                        // mask and expected size.
                        this.task.filePath = RandomSource.createTargetFile(this.task.fileHint, this.task.mimeType, this.task.allowedNetworkMask, this.task.totalBytes, this.clientFactory);
                    }
                    // Message 3 tells the task's handler that the probe succeeded; the return ends
                    // the thread.
                    this.task.messageHandler.sendEmptyMessage(3);
                    return;
                } catch (IOException e) {
                    // Connection and read failures are reported as status 495.
                    throw new HttpStatusException(495, e);
                } finally {
                    // The finally block also runs on each continue, so every hop's connection is
                    // closed before the next request.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            } catch (HttpStatusException e) {
                this.task.postResult(e.statusCode, this.vcount, e.getMessage());
                return;
            } catch (Throwable e) {
                this.task.postResult(491, this.vcount, e.getMessage());
                return;
            }
        }
    }
}
