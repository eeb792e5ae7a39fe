package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;

/**
 * Direct access to this process's private prefs, without going through the remote store.
 */
public final class SharedPrefsHelper {


    /**
     * 吧map 存到 sp 中
     */
    public static void putStringMap(Context context, String str, Map map) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, Context.MODE_PRIVATE).edit();
        for (Object str2 : map.keySet()) {
            Object str3 = str2;
            // Every key and value must be a String. Any other type throws ClassCastException
            // before commit, so nothing is saved.
            edit.putString((String) str3, (String) map.get(str3));
        }
        // commit writes synchronously, whereas removeKey uses apply, which returns before the disk
        // write.
        edit.commit();
    }

    /**
     * 获取sp 中的数据
     */
    public static int getInt2(Context context, String str, String key, int defaultValue) {
        return context.getSharedPreferences(str, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static long getLong2(Context context, String str, String key, long defaultValue) {
        return context.getSharedPreferences(str, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static String getString2(Context context, String str, String key, String defaultValue) {
        return context.getSharedPreferences(str, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * 判断sp 中是否含有改key
     */
    public static boolean contains2(Context context, String str, String key) {
        return context.getSharedPreferences(str, Context.MODE_PRIVATE).contains(key);
    }
    /**
     * 从sp 中删除该key
     */
    public static void removeKey(Context context, String str, String key) {
            SharedPreferences.Editor editor = context.getSharedPreferences(str, Context.MODE_PRIVATE).edit();
            editor.remove(key);
        editor.apply();
    }

    /**
     * 吧Bundle 中的东西存到 sp 中
     */
    public static void putBundle(Context context, String str, Bundle bundle) {
            SharedPreferences.Editor edit = context.getSharedPreferences(str, Context.MODE_PRIVATE).edit();
            // Only Integer, String, Long, Float and Boolean values are copied. Others, such as
            // Double or arrays, are skipped silently.
            for (String str2 : bundle.keySet()) {
                Object obj = bundle.get(str2);
                if (obj instanceof Integer) {
                    edit.putInt(str2, ((Integer) obj).intValue());
                } else if (obj instanceof String) {
                    edit.putString(str2, (String) obj);
                } else if (obj instanceof Long) {
                    edit.putLong(str2, ((Long) obj).longValue());
                } else if (obj instanceof Float) {
                    edit.putFloat(str2, ((Float) obj).floatValue());
                } else if (obj instanceof Boolean) {
                    edit.putBoolean(str2, ((Boolean) obj).booleanValue());
                }
            }
            edit.commit();
    }
}
