/*
 * Queues downloaded files for media scanning and records the results in the downloads provider.
 * onMediaScannerConnected submits every pending ScanRequest. Each onScanCompleted callback is
 * posted to a Handler, which removes the request keyed by path, marks the row scanned and stores
 * the media URI. When no row was updated, the new media entry is deleted. pendingScans is read and
 * changed while holding the connection's monitor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public final MediaScannerConnection connection;
    private final Context context;
    /**
     * Keyed by file path, so a second request for the same path replaces the first.
     */
    HashMap<String, ScanRequest> pendingScans = new HashMap();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs MediaScanner, so
     * results are handled on that thread.
     */
    private Handler resultHandler = new Handler() {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            Object[] pathAndUri = (Object[]) message.obj;
            String path = (String) pathAndUri[0];
            Uri uri = (Uri) pathAndUri[1];
            ScanRequest scanRequest;
            synchronized (MediaScanner.this.connection) {
                scanRequest = MediaScanner.this.pendingScans.remove(path);
            }
            if (scanRequest != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("scanned", 1);
                if (uri != null) {
                    contentValues.put("mediaprovider_uri", uri.toString());
                }
                ContentResolver contentResolver = MediaScanner.this.context.getContentResolver();
                // An update count of 0 means the download row no longer exists, so the orphaned
                // media entry is removed.
                if (contentResolver.update(ContentUris.withAppendedId(ProviderConstants.Downloads.contentUri(MediaScanner.this.context), scanRequest.downloadId), contentValues, null, null) == 0 && uri != null) {
                    contentResolver.delete(uri, null, null);
                }
            }
        }
    };

    static final class ScanRequest {
        public final long createdAt = SystemClock.elapsedRealtime();
        public final long downloadId;
        public final String filePath;
        public final String mimeType;

        public ScanRequest(long downloadId, String filePath, String mimeType) {
            this.downloadId = downloadId;
            this.filePath = filePath;
            this.mimeType = mimeType;
        }

        public final void scan(MediaScannerConnection mediaScannerConnection) {
            mediaScannerConnection.scanFile(this.filePath, this.mimeType);
        }
    }

    public MediaScanner(Context context) {
        this.context = context;
        this.connection = new MediaScannerConnection(this.context, this);
    }

    public final void onMediaScannerConnected() {
        synchronized (this.connection) {
            Iterator it = this.pendingScans.values().iterator();
            while (it.hasNext()) {
                ((ScanRequest) it.next()).scan(this.connection);
            }
        }
    }

    public final void onScanCompleted(String path, Uri uri) {
        Message message = this.resultHandler.obtainMessage();
        message.obj = new Object[]{path, uri};
        this.resultHandler.sendMessage(message);
    }
}
