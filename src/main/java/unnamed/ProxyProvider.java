/*
 * Content provider that forwards queries, inserts, updates, deletes and type lookups to a wrapped
 * provider. It also passes along its attach info, so the delegate is set up with the same context
 * and provider info.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

/**
 * A provider that hands every call to the provider it wraps.
 */
public class ProxyProvider extends ContentProvider {
    private final ContentProvider delegate;

    public ProxyProvider(ContentProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Calling super first attaches this provider. Forwarding the same info lets the delegate
        // run its own attach, which for a ContentProvider also invokes its onCreate.
        delegate.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        // Returns true with no other work, because the delegate's setup already happened in
        // attachInfo.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Results, including null cursors and exceptions, pass straight through unchanged.
        return delegate.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return delegate.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return delegate.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delegate.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return delegate.update(uri, values, selection, selectionArgs);
    }
}
