/*
 * Keeps analytics events in SQLite so they last until they are uploaded. saveEvents writes
 * AppEvents in one transaction, buildBatch reads the earliest rows back as AppEvents tagged with
 * their row ids, and deleteEvents removes those rows by id, so the three are used in that order on
 * the same events. Every method first calls getDatabase; a database that can't be opened makes
 * them do nothing, return false or return an empty batch.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import org.alex.analytics.biz.core.domain.AppEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the events table t_e: stores the buffered events and reads them back in upload batches.
 */
public final class EventStore extends SQLiteOpenHelper {
    public EventStore() {
        // Schema version 1; onUpgrade does nothing, so raising this number would leave the old
        // table as it is.
        super(ServiceBridge.getContext(), "alex_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatabaseSchema.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * getWritableDatabase throws when the database can't be opened; callers get null instead and
     * must check for it.
     */
    public SQLiteDatabase getDatabase() {
        try {
            return getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean saveEvents(List<AppEvent> events) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        // All rows go in one transaction: any exception skips setTransactionSuccessful, so
        // endTransaction rolls back every insert and false is returned; an empty list commits
        // nothing and returns true.
        db.beginTransaction();
        try {
            for (AppEvent event : events) {
                ContentValues values = new ContentValues();
                values.put("e_n", event.getEventName());
                // The value is stored as UTF-8 bytes and a null value stays null; buildBatch
                // decodes it the same way.
                values.put("e_v", event.getEventValue() == null ? null : event.getEventValue().getBytes(StandardCharsets.UTF_8));
                values.put("e_t", event.getTime());
                values.put("m_n", event.getModuleName());
                values.put("u_t", event.getUploadType());
                values.put("n_t", event.getNetworkType());
                values.put("h_u", event.getUsed());
                values.put("f_i", event.getFromId());
                values.put("ses_i", event.getSessionID());
                values.put("v_c", event.getVersionCode());
                values.put("v_n", event.getVersionName());
                values.put("c_i", event.getChannel());
                values.put("str_i", event.getStrategyId());
                // insert returns -1 for a row it can't add instead of throwing, so that row is
                // skipped without undoing the others.
                db.insert("t_e", null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The oldest stored events, at most MAX_EVENT_COUNT_FOR_UPLOAD of them; the row ids of the
     * batch are kept in each event's parameters under "_id" so that they can be deleted once sent.
     */
    public UploadBatch buildBatch(EventParcel parcel) {
        UploadBatch batch = new UploadBatch();
        batch.events = new ArrayList<>();
        batch.pending = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return batch;
        }
        String limit = String.valueOf(AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getEffectiveValue());
        // With a threshold of 100 and 250 stored rows, ordering by _ID ascending with this limit
        // returns the 100 rows that have the lowest ids.
        Cursor cursor = db.query("t_e", null, null, null, null, null, "_ID", limit);
        try {
            while (cursor.moveToNext()) {
                AppEvent event = new AppEvent();
                Bundle ids = new Bundle();
                // The new Bundle holds only "_id", which deleteEvents reads back to find the row.
                ids.putLong("_id", cursor.getLong(cursor.getColumnIndex("_ID")));
                event.setParameters(ids);
                event.setEventName(cursor.getInt(cursor.getColumnIndex("e_n")));
                byte[] value = cursor.getBlob(cursor.getColumnIndex("e_v"));
                event.setEventValue(value == null ? null : new String(value, StandardCharsets.UTF_8));
                event.setTime(cursor.getLong(cursor.getColumnIndex("e_t")));
                event.setModuleName(cursor.getString(cursor.getColumnIndex("m_n")));
                event.setUploadType(cursor.getInt(cursor.getColumnIndex("u_t")));
                event.setNetworkType(cursor.getInt(cursor.getColumnIndex("n_t")));
                event.setUsed(cursor.getInt(cursor.getColumnIndex("h_u")));
                event.setFromId(cursor.getInt(cursor.getColumnIndex("f_i")));
                event.setSessionID(cursor.getString(cursor.getColumnIndex("ses_i")));
                event.setVersionCode(cursor.getInt(cursor.getColumnIndex("v_c")));
                event.setVersionName(cursor.getString(cursor.getColumnIndex("v_n")));
                event.setChannel(cursor.getString(cursor.getColumnIndex("c_i")));
                event.setStrategyId(cursor.getString(cursor.getColumnIndex("str_i")));
                batch.events.add(event);
            }
        } finally {
            cursor.close();
        }
        // total is the number of events read, 0 when the table is empty.
        batch.total = batch.events.size();
        return batch;
    }

    /**
     * Deletes the rows of a batch that the server took.
     */
    public void deleteEvents(List<AppEvent> events) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        for (AppEvent event : events) {
            // Each row is deleted on its own, outside a transaction; an event without "_id" gives
            // getLong's default of 0.
            db.delete("t_e", "_ID=?", new String[]{String.valueOf(event.getParameters().getLong("_id"))});
        }
    }
}
