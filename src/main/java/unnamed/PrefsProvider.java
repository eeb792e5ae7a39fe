/*
 * Reads and writes string preferences through a content provider whose authority is
 * "com.fantasy.provider_" plus the app's package name, with the key and value encoded into URI
 * paths. The fallback is the local "pref_fantasy" shared preferences file. isProviderAvailable
 * probes the provider once per process and keeps the answer in queryState, while useLocalStore
 * sends getBoolean and putBoolean straight to the local file.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public final class PrefsProvider {
    public static boolean useLocalStore;
    // 0 = not checked yet, 1 = provider available, 2 = provider missing
    private static int queryState;

    public static final class LocalPrefs {
        public static String getString(Context context, String key, String defaultValue) {
            // MODE_MULTI_PROCESS, so values written by another process are picked up when the
            // preferences are fetched again.
            return context.getSharedPreferences("pref_fantasy", Context.MODE_MULTI_PROCESS).getString(key, defaultValue);
        }

        public static void putString(Context context, String key, String value) {
            context.getSharedPreferences("pref_fantasy", Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
        }

        static boolean getBoolean(Context context, String key) {
            // Values are stored as text; Boolean.valueOf is true only for "true" in any letter
            // case, so a missing key (read as "false") or any other text gives false.
            String value = getString(context, key, "false");
            try {
                return Boolean.valueOf(value);
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    public static final String buildProviderUri(Context context, String path) {
        String authority = "com.fantasy.provider_" + context.getPackageName();
        StringBuilder sb = new StringBuilder();
        sb.append("content://");
        sb.append(authority);
        sb.append("/");
        sb.append(path);
        sb.append("/");
        return sb.toString();
    }

    public static boolean isProviderAvailable(Context context) {
        // The probe runs only while the state is 0 and is never reset, so a later change in the
        // provider isn't noticed; any non-null cursor, even an empty one, counts as available.
        if (queryState == 0) {
            Uri uri = Uri.parse(buildProviderUri(context, "pref_string") + "/p_k_fan_ag/false");
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.close();
                queryState = 1;
            } else {
                queryState = 2;
            }
        }
        if (queryState == 1) {
            return true;
        }
        return false;
    }

    public static boolean getBoolean(Context context, String key) {
        // The default travels in the URI so the provider can echo it back; a stored value of
        // "fantasy_null" counts as no answer and keeps the default.
        String value = "false";
        if (TextUtils.isEmpty(value)) {
            value = "fantasy_null";
        }
        if (useLocalStore) {
            value = LocalPrefs.getString(context, key, value);
        } else {
            Uri uri = Uri.parse(buildProviderUri(context, "pref_string") + "/" + key + "/" + value);
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String stored = cursor.getString(cursor.getColumnIndex("value"));
                    if (!"fantasy_null".equals(stored)) {
                        value = stored;
                    }
                }
                cursor.close();
            }
        }
        try {
            return Boolean.valueOf(value);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void putBoolean(Context context, String key, boolean flag) {
        String value = String.valueOf(flag);
        if (useLocalStore) {
            LocalPrefs.putString(context, key, value);
            return;
        }
        // Writes use a separate "pref_string_insert" path carrying a key/value row; the insert
        // result isn't checked.
        Uri uri = Uri.parse(buildProviderUri(context, "pref_string_insert"));
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", key);
        contentValues.put("value", value);
        context.getContentResolver().insert(uri, contentValues);
    }
}
