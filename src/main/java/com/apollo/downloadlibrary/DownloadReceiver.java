/*
 * Acts on a broadcast whose data is a download row URI. One action writes 2 into that row's
 * visibility column through the content resolver. The other reads the row's file path and MIME
 * type and starts a viewer activity for that file. Intents without data, or with any other action,
 * are ignored.
 */
package com.apollo.downloadlibrary;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Handles the download notifications: DOWNLOAD_OPEN opens the finished file, DOWNLOAD_HIDE hides
 * the download's notification for good.
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri row = intent.getData();
        if (row == null) {
            return;
        }
        // The constant is on the left of equals, so a null action matches neither branch instead
        // of throwing.
        if ("com.apollo.downloadlibrary.DOWNLOAD_HIDE".equals(intent.getAction())) {
            ContentValues values = new ContentValues();
            values.put("visibility", 2);
            context.getContentResolver().update(row, values, null, null);
        } else if ("com.apollo.downloadlibrary.DOWNLOAD_OPEN".equals(intent.getAction())) {
            // Column 0 is the file path and column 1 the MIME type. The finally block closes the
            // cursor however the branch ends.
            Cursor cursor = context.getContentResolver().query(row, new String[]{"_data", "mimetype"}, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // receiver's context rather than from an activity.
                    Intent view = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(new File(cursor.getString(0))), cursor.getString(1))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // Any failure to start a viewer, such as no activity matching the type, is
                        // swallowed so the receiver returns normally.
                        context.startActivity(view);
                    } catch (Exception ignored) {
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }
}
