/*
 * Stores and reads one boolean under the key "p_k_fan_ag". It goes through PrefsProvider's content
 * provider when that answers, and through the local shared preferences otherwise. queryAdFlag
 * instead asks the provider's "query" path for status rows that match fixed f_id/d_id pairs, and
 * derives a flag from those rows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class AdOptOutStore {
    /**
     * Turns each pair into (f_id='first' and d_id='second'); for example, pairs (A,B) and (A,C)
     * give "(f_id='A' and d_id='B') or (f_id='A' and d_id='C')". An empty list gives an empty
     * string.
     */
    private static String buildSelection(List<Pair<String, String>> list) {
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        while (i < list.size()) {
            stringBuffer.append("(");
            stringBuffer.append("f_id='");
            stringBuffer.append(list.get(i).first);
            stringBuffer.append("'");
            stringBuffer.append(" and ");
            stringBuffer.append("d_id='");
            stringBuffer.append(list.get(i).second);
            stringBuffer.append("'");
            stringBuffer.append(")");
            i++;
            // The separator goes only between entries, never after the last one.
            if (i < list.size()) {
                stringBuffer.append(" or ");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Both branches store the text "true" or "false", so readAdFlag can parse the value back from
     * either store.
     */
    public static void writeAdFlag(Context context, boolean flag) {
        if (PrefsProvider.isProviderAvailable(context)) {
            PrefsProvider.putBoolean(context, "p_k_fan_ag", flag);
        } else {
            PrefsProvider.LocalPrefs.putString(context, "p_k_fan_ag", String.valueOf(flag));
        }
    }

    public static boolean queryAdFlag(Context context) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>(6);
        pairs.add(new Pair<>("FDS_1001", "MDS_2001"));
        pairs.add(new Pair<>("FDS_1001", "MDS_2002"));
        pairs.add(new Pair<>("FDS_1001", "MDS_2003"));
        pairs.add(new Pair<>("FDS_1001", "MDS_2004"));
        String selection = buildSelection(pairs);
        Uri uri = Uri.parse(PrefsProvider.buildProviderUri(context, "query"));
        ArrayList<StatusRecord> records = new ArrayList<>(4);
        // A null cursor, for example when no provider serves this URI, leaves records empty, and
        // the method then returns false.
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name on each row; hasUp is kept in the record but
                    // the decision below doesn't use it.
                    records.add(new StatusRecord(cursor.getString(cursor.getColumnIndex("d_id")), cursor.getInt(cursor.getColumnIndex("status")), cursor.getInt(cursor.getColumnIndex("has_up"))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // An "MDS_2002" record decides alone; otherwise an active "MDS_2001" record counts.
        for (StatusRecord record : records) {
            if (record.dataId.equals("MDS_2002")) {
                return record.status == 1;
            }
        }
        for (StatusRecord record : records) {
            if (record.dataId.equals("MDS_2001") && record.status == 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean readAdFlag(Context context) {
        // Uses the same availability check as writeAdFlag, so reads go to the store that writes
        // used as long as the check gives the same answer.
        if (PrefsProvider.isProviderAvailable(context)) {
            return PrefsProvider.getBoolean(context, "p_k_fan_ag");
        }

        return PrefsProvider.LocalPrefs.getBoolean(context, "p_k_fan_ag");
    }

    /**
     * One row of the status query: its d_id, status and has_up columns.
     */
    static final class StatusRecord {
        String dataId;
        int hasUp;
        int status;

        public StatusRecord(String dataId, int status, int hasUp) {
            this.dataId = dataId;
            this.status = status;
            this.hasUp = hasUp;
        }
    }

}
