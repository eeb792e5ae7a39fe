/*
 * Reads and writes private SharedPreferences files directly in the calling process, without the
 * remote store that SharedPrefsBridge goes through. Bulk writes from a map or a Bundle go through
 * one editor and are saved with commit, which blocks until the file is written. removeKey uses
 * apply instead, which saves in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;

public final class SharedPrefsHelper {


    /**
     * 吧map 存到 sp 中
     */
    public static void putStringMap(Context context, String prefName, Map map) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        for (Object key : map.keySet()) {
            // Every key and value is cast to String, so a map holding another type throws
            // ClassCastException before commit and none of it is saved. A null value removes that
            // key.
            edit.putString((String) key, (String) map.get(key));
        }
        edit.commit();
    }

    /**
     * 获取sp 中的数据
     */
    public static int getInt(Context context, String prefName, String key, int defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String prefName, String key, long defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static String getString(Context context, String prefName, String key, String defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * 判断sp 中是否含有改key
     */
    public static boolean contains(Context context, String prefName, String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).contains(key);
    }
    /**
     * 从sp 中删除该key
     */
    public static void removeKey(Context context, String prefName, String key) {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            editor.remove(key);
        // apply returns before the change reaches disk, unlike the commit used by the bulk
        // writers.
        editor.apply();
    }

    /**
     * 吧Bundle 中的东西存到 sp 中
     */
    public static void putBundle(Context context, String prefName, Bundle bundle) {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            for (String key : bundle.keySet()) {
                Object obj = bundle.get(key);
                // Only Integer, String, Long, Float and Boolean values are copied. Other types,
                // such as Double or arrays, and null values are skipped without error.
                if (obj instanceof Integer) {
                    edit.putInt(key, (Integer) obj);
                } else if (obj instanceof String) {
                    edit.putString(key, (String) obj);
                } else if (obj instanceof Long) {
                    edit.putLong(key, (Long) obj);
                } else if (obj instanceof Float) {
                    edit.putFloat(key, ((Float) obj).floatValue());
                } else if (obj instanceof Boolean) {
                    edit.putBoolean(key, (Boolean) obj);
                }
            }
            // All accepted values are written in one commit, which blocks the calling thread until
            // it finishes.
            edit.commit();
    }
}
