/*
 * A content provider that keeps downloads in a local SQLite database with two tables, downloads
 * and request_headers, linked by download_id. Callers address rows through URIs under the app's
 * provider authority. Each insert, each single-row delete and each provider start is also passed
 * to the DownloadScheduler singleton, which keeps the database and the running transfers in step.
 * Before a download row is written, its request headers are split out of the inserted values and
 * stored as separate name/value rows, which only the headers URI reads back.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The download rows: my_downloads, my_downloads/<id> and its request headers
 * (my_downloads/<id>/headers). Inserted values named "http_header_*" ("Name: value") become
 * request headers. An insert starts the download, deleting a row cancels it, and the provider's
 * start resumes the rows an earlier run left unfinished.
 */
public final class ApolloDownloadProvider extends ContentProvider {
    /**
     * These are the UriMatcher codes. Any other URI yields NO_MATCH, and every operation treats
     * that as unsupported by returning null or 0.
     */
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOAD = 2;
    private static final int HEADERS = 3;
    /**
     * Both fields are set in onCreate and are null before it runs, so every other method depends
     * on onCreate having completed.
     */
    private UriMatcher matcher;
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The patterns are registered under the authority that ProviderConstants gives for this
        // context, so a URI with any other authority does not match.
        String authority = ProviderConstants.authority(getContext());
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "my_downloads", DOWNLOADS);
        // "#" matches only a numeric segment, so my_downloads/abc is NO_MATCH rather than
        // DOWNLOAD.
        matcher.addURI(authority, "my_downloads/#", DOWNLOAD);
        matcher.addURI(authority, "my_downloads/#/headers", HEADERS);
        // The database is version 1 and onUpgrade is empty, so the schema is created only once and
        // raising the version number would leave existing tables as they are.
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Columns left out of an insert take these defaults, for example status 190,
                // total_bytes -1 and allow_roaming 1.
                db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, uri_location TEXT,"
                        + " hint TEXT, _data TEXT, mimetype TEXT, destination INTEGER DEFAULT 0,"
                        + " visibility INTEGER DEFAULT 0, control INTEGER DEFAULT 0, status INTEGER DEFAULT 190,"
                        + " numfailed INTEGER DEFAULT 0, method INTEGER DEFAULT 0, lastmod INTEGER,"
                        + " total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0, etag TEXT, title TEXT,"
                        + " description TEXT, useragent TEXT, cookiedata TEXT, referer TEXT, scanned INTEGER DEFAULT 0,"
                        + " mediaprovider_uri TEXT, errorMsg TEXT, threads_msg TEXT, is_support_range INTEGER DEFAULT 0,"
                        + " deleted INTEGER DEFAULT 0, allow_roaming INTEGER DEFAULT 1, is_public_api INTEGER DEFAULT 0,"
                        + " allowed_network_types INTEGER DEFAULT -1)");
                db.execSQL("CREATE TABLE request_headers (id INTEGER PRIMARY KEY AUTOINCREMENT, download_id INTEGER,"
                        + " header TEXT, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // This runs on every provider start, after the matcher and the helper are set. The
        // database file is opened only on the first getReadableDatabase or getWritableDatabase
        // call.
        DownloadScheduler.getInstance(getContext()).resume();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are accepted only on the collection URI, so an insert at my_downloads/5 or at a
        // headers URI returns null.
        if (matcher.match(uri) != DOWNLOADS) {
            return null;
        }
        // The copy lets header keys be removed from the stored row while the loop iterates the
        // caller's keySet, leaving both the caller's values and the iterated set unchanged.
        ContentValues row = new ContentValues(values);
        List<String> headers = new ArrayList<>();
        for (String key : values.keySet()) {
            if (key.startsWith("http_header_")) {
                // Only the value is kept and the key's suffix after "http_header_" is ignored, so
                // the header name must be inside the value, as in "Accept: text/plain".
                headers.add(values.getAsString(key));
                row.remove(key);
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure. In that case no header rows are written and
        // no download is started.
        long id = db.insert("downloads", null, row);
        if (id < 0) {
            return null;
        }
        for (String header : headers) {
            // A header with no colon, or with the colon at index 0 (an empty name), is dropped.
            // For example, " Range : bytes=0- " becomes header "Range" with value "bytes=0-".
            int colon = header.indexOf(':');
            if (colon > 0) {
                ContentValues pair = new ContentValues();
                pair.put("download_id", id);
                pair.put("header", header.substring(0, colon).trim());
                pair.put("value", header.substring(colon + 1).trim());
                // Each header row is written in its own insert, separate from the download row.
                db.insert("request_headers", null, pair);
            }
        }
        // The download is started only after its row and its header rows have been written.
        DownloadScheduler.getInstance(getContext()).start(id);
        // For a new id 42 this returns my_downloads/42, which is the form that DOWNLOAD matches.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (matcher.match(uri)) {
            case DOWNLOADS:
                // The collection query passes the caller's selection, arguments and sort order
                // through unchanged.
                return db.query("downloads", projection, selection, selectionArgs, null, null, sortOrder);
            case DOWNLOAD:
                // For a single row, the caller's selection and arguments are ignored and replaced
                // by a match on _id.
                return db.query("downloads", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
            case HEADERS:
                // Path segment 1 is the id in my_downloads/<id>/headers. The result always has the
                // header and value columns, and the caller's projection, selection and sort order
                // are ignored.
                return db.query("request_headers", new String[]{"header", "value"}, "download_id=?",
                        new String[]{uri.getPathSegments().get(1)}, null, null, null);
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Update never reaches the scheduler. A headers URI returns 0, so header rows cannot be
        // changed here.
        switch (matcher.match(uri)) {
            case DOWNLOADS:
                return db.update("downloads", values, selection, selectionArgs);
            case DOWNLOAD:
                return db.update("downloads", values, "_id=?", new String[]{uri.getLastPathSegment()});
            default:
                return 0;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (matcher.match(uri)) {
            case DOWNLOADS:
                // Deleting through the collection URI removes only downloads rows. The scheduler
                // is not called, and the matching request_headers rows stay in place.
                return db.delete("downloads", selection, selectionArgs);
            case DOWNLOAD:
                // The transfer is cancelled before its rows are removed. The returned count covers
                // only the downloads table, not the header rows.
                DownloadScheduler.getInstance(getContext()).cancel(Long.parseLong(uri.getLastPathSegment()));
                db.delete("request_headers", "download_id=?", new String[]{uri.getLastPathSegment()});
                return db.delete("downloads", "_id=?", new String[]{uri.getLastPathSegment()});
            default:
                return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        // A headers URI has no MIME type here, so it falls to the default and returns null.
        switch (matcher.match(uri)) {
            case DOWNLOADS:
                return "vnd.android.cursor.dir/download";
            case DOWNLOAD:
                return "vnd.android.cursor.item/download";
            default:
                return null;
        }
    }
}
