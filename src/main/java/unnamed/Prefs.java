/*
 * Static access to the alex_pref preferences through ServiceBridge's context. Getters default to 0
 * or a default the caller passes, and setters apply at once. The editor-taking putters only stage
 * a value, so several writes can be applied together.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The analytics SDK's own preferences.
 */
public final class Prefs {
    public static SharedPreferences getPreferences() {
        // The file is looked up on every call, so ServiceBridge must hold a context before any
        // method here runs.
        return ServiceBridge.getContext().getSharedPreferences("alex_pref", Context.MODE_PRIVATE);
    }

    /**
     * Returns the same alex_pref file as getPreferences.
     */
    public static SharedPreferences getDefault() {
        return getPreferences();
    }

    public static SharedPreferences.Editor edit() {
        return getPreferences().edit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Missing keys read as 0, so a missing key and a stored 0 look the same.
     */
    public static int getInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static int getValue(String key) {
        return getInt(key);
    }

    public static long getLong(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getPreferences().getStringSet(key, defaultValue);
    }

    /**
     * apply saves asynchronously, but later reads through the same preferences see the value at
     * once.
     */
    public static void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static void setLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    /**
     * Only stages the value: nothing is saved until the caller applies or commits the editor.
     */
    public static void putInt(String key, int value, SharedPreferences.Editor editor) {
        editor.putInt(key, value);
    }

    public static void putLong(String key, long value, SharedPreferences.Editor editor) {
        editor.putLong(key, value);
    }

    public static void putBoolean(String key, boolean value, SharedPreferences.Editor editor) {
        editor.putBoolean(key, value);
    }
}
