/*
 * Offers no data of its own; its only working entry point is call. Every table operation returns
 * null or 0, so no rows are ever read or changed.
 */
package org.homeplanet.coreservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import unnamed.BinderFinderRegistry;

/**
 * Hands out the in-process service manager: call("gs") answers it under "bd".
 */
public class ServiceProvider extends ContentProvider {
    /**
     * The authority is the package name plus ".coreservice", so each app gets its own authority,
     * and callers must build the same string to reach it.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".coreservice";
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up at creation; the binder is fetched on each call.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"gs".equals(method)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putBinder("bd", BinderFinderRegistry.getLocalManager(getContext()));
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
