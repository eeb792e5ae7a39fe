/*
 * Each constant is a tunable integer with a default, an allowed range and a multiplier. It is read
 * through getEffectiveValue or isEnabled and changed through setValue, which rejects out-of-range
 * values. The static index methods reach an entry by its ordinal. Entries with a preference key
 * are persisted: loadFromPreferences reads them in through the ServiceBridge context, and each
 * accepted change is written back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 功能开关枚举，定义所有可配置的开关项及其默认值、取值范围和倍数。
 * 支持数值型（整数）和布尔型两种模式，布尔型通过 minValue=0/maxValue=1 的整数实现。
 * 设置了存储键的枚举项会持久化到名为 "alex_th" 的 SharedPreferences 中。
 */
public enum AlexThreshold {
    // ── 上传策略相关 ──
    MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE(30, 15L, 100L),
    /**
     * The effective value is currentValue times multiplier, so the default 60 × 60000 gives
     * 3600000 ms.
     */
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE(
            60, 30L, 120L, TimeUnit.MINUTES.toMillis(1)),
    /**
     * Failure retry interval in minutes: the default 1 gives 60000 ms, and the range allows up to
     * 600000 ms.
     */
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE(
            1, 1L, 10L, TimeUnit.MINUTES.toMillis(1)),
    /**
     * This value is counted in days, so the default 8 × 86400000 gives 691200000 ms.
     */
    MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT(
            8, 3L, 8L, TimeUnit.DAYS.toMillis(1)),

    /**
     * Counted in minutes with a range of 15 to 60; the default 30 gives 1800000 ms.
     */
    MAX_INTERVAL_MILLISECOND_FOR_JUST_INSTALL(
            30, 15L, 60L, TimeUnit.MINUTES.toMillis(1)),
    /**
     * This value is counted in seconds, with a range of 60 to 3600 and a default of 300 s, which
     * is 300000 ms.
     */
    MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED(
            300, 60L, 3600L, TimeUnit.SECONDS.toMillis(1)),
    /**
     * Only entries given a preference key are loaded from and saved to "alex_th".
     */
    MAX_EVENT_COUNT_FOR_UPLOAD(70, 30L, 200L, "m_e_c_f_u"),
    /**
     * Percent values with a range of 10 to 100 and multiplier 1, so the effective value is the
     * stored percent itself.
     */
    APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT(100, 10L, 100L, "a_n_d_u_s_p"),
    APPROACH_NEXT_DAY_UPLOAD_FOR_STATISTICS_STRATEGY_PERCENT(40, 10L, 100L, "a_n_d_u_f_s_s_p"),

    // ── 调试开关 ──
    ENABLE_DEBUG_LOGGER(0, 0L, 1L),

    // ── 功能开关（布尔型） ──
    ENABLE_NEW_INSTALL_STRATEGY(true),
    /**
     * Boolean entries use the range 0 to 1 with multiplier 1 and have switchMode set.
     */
    ENABLE_ALEX(true),
    /**
     * Starts disabled. Like every boolean entry here it has no preference key, so setValue changes
     * it only in memory.
     */
    ENABLE_ALEX_VALIDATE(false),
    ENABLE_ACTIVITY_TRACKER_WHITE_LIST(true),
    ENABLE_PROCESS_START_INNER_DOT(true),
    ENABLE_SCREEN_ON_OR_OFF_INNER_DOT(true),
    ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT(true),
    ENABLE_TRACK_APP_USE_TIME(true),
    ENABLE_TRACK_APP_LIVE_TIME(true),
    ENABLE_TRACK_SCREEN_ON_DURATION(true),
    ENABLE_ALEX_MONITOR(true),
    ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS(true),
    ENABLE_UPLOAD_INNER_EVENT(true),
    ENABLE_UPLOAD_HEARTBEAT_EVENT_SUPPORT_TIME_TICKS(false);

    // ── 字段 ──
    private final int defaultValue;
    /**
     * This field is volatile, so a value set on one thread is visible to readers on other threads.
     */
    private volatile int currentValue;
    private long minValue;
    private long maxValue;
    /**
     * Converts the stored unit into the effective value; it is 1 for counts, percents and
     * switches.
     */
    private long multiplier;
    /**
     * Null for entries that are never persisted.
     */
    private String sharedPrefKey;

    /** 是否为布尔型开关（min=0, max=1） */
    public boolean switchMode;

    // ── 构造方法 ──

    AlexThreshold(int defaultVal, long min, long max) {
        // Counts and switches get multiplier 1 and no preference key.
        this(defaultVal, min, max, 1, null);
    }

    AlexThreshold(int defaultVal, long min, long max, long mul) {
        this(defaultVal, min, max, mul, null);
    }

    AlexThreshold(int defaultVal, long min, long max, String prefKey) {
        this(defaultVal, min, max, 1, prefKey);
    }

    /**
     * Maps true to 1 and false to 0; switchMode is set after the delegated constructor finishes.
     */
    AlexThreshold(boolean defaultVal) {
        this(defaultVal ? 1 : 0, 0, 1);
        switchMode = true;
    }

    /**
     * The default must lie within [min, max]; otherwise enum class initialisation fails.
     */
    AlexThreshold(int defaultVal, long min, long max, long mul, String prefKey) {
        multiplier = mul;
        sharedPrefKey = prefKey;
        if (defaultVal < min || defaultVal > max) {
            throw new IllegalArgumentException(
                    "default value must >= minValue, and <= maxValue, " +
                    "current default value is " + defaultVal +
                    ", minValue is " + min + ", maxValue is " + max);
        }
        // currentValue starts at the default; only loadFromPreferences or setValue ever change it.
        currentValue = defaultVal;
        defaultValue = defaultVal;
        minValue = min;
        maxValue = max;
    }

    // ── 工厂与静态访问 ──

    private static AlexThreshold fromIndex(int index) {
        // The index is the ordinal, so reordering the constants changes which entry an index
        // refers to.
        AlexThreshold[] values = AlexThreshold.values();
        // Negative or too-large indices return null rather than throwing.
        if (index < 0 || index >= values.length) {
            return null;
        }
        return values[index];
    }

    public static long getEffectiveValueAt(int index) {
        final AlexThreshold fs = AlexThreshold.fromIndex(index);
        // An out-of-range index yields 0.
        return fs != null ? fs.getEffectiveValue() : 0L;
    }

    /**
     * 从 SharedPreferences 加载所有持久化的开关值。
     */
    public static void loadFromPreferences() {
        // The map is keyed by preference key; entries sharing a key keep only the last one.
        final HashMap<String, AlexThreshold> map = new HashMap<>();
        for (AlexThreshold fs : AlexThreshold.values()) {
            String key = fs.sharedPrefKey;
            if (!TextUtils.isEmpty(key)) {
                map.put(key, fs);
            }
        }
        // SharedPreferences are not touched when no entry is persisted.
        if (map.size() > 0) {
            // ServiceBridge must already hold a context here, since the preferences are opened
            // from it.
            Context ctx = ServiceBridge.getContext();
            SharedPreferences prefs = SharedPrefsProvider.getPrefs(ctx, "alex_th");
            for (Map.Entry<String, AlexThreshold> entry : map.entrySet()) {
                String key = entry.getKey();
                AlexThreshold fs = entry.getValue();
                // This goes through setValue, so a stored value outside the range is ignored and
                // the current value stays.
                fs.setValue(prefs.getInt(key, fs.defaultValue));
            }
        }
    }

    /**
     * An unknown index is ignored without error.
     */
    public static void setValueAt(int index, int val) {
        final AlexThreshold fs = AlexThreshold.fromIndex(index);
        if (fs != null) {
            fs.setValue(val);
        }
    }

    /**
     * An unknown index reads as disabled.
     */
    public static boolean isEnabledAt(int index) {
        final AlexThreshold fs = AlexThreshold.fromIndex(index);
        return fs != null && fs.isEnabled();
    }

    /**
     * Computed in long arithmetic; for example, the success interval at its maximum of 120 gives
     * 120 × 60000 = 7200000 ms.
     */
    public final long getEffectiveValue() {
        return multiplier * currentValue;
    }

    public final void setValue(int val) {
        // Out-of-range values are dropped silently.
        if (val < minValue || val > maxValue) {
            return;
        }
        // An unchanged value skips the preference write.
        if (val == currentValue) {
            return;
        }
        // The in-memory value changes before the write, so readers see it at once even though the
        // preference write happens later.
        currentValue = val;
        // Entries without a key stop here, so their changes last only for the life of the process.
        if (!TextUtils.isEmpty(sharedPrefKey)) {
            Context ctx = ServiceBridge.getContext();
            SharedPreferences prefs = SharedPrefsProvider.getPrefs(ctx, "alex_th");
            // apply() writes asynchronously and does not report failure.
            prefs.edit().putInt(sharedPrefKey, val).apply();
        }
    }

    public final boolean isEnabled() {
        // Any value other than exactly 1 counts as disabled.
        return currentValue == 1;
    }
}
