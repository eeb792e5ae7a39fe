/*
 * Returns a pid value stored through ChannelUtil under "m_s_p", seeding it on first use from the
 * first line of the "pid" asset. The check is repeated inside a class-level lock, so concurrent
 * first calls read the asset and store the value only once.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PidProvider {
    public static String getPid(Context context) {
        String value = ChannelUtil.getString(context, "m_s_p", null);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        synchronized (PidProvider.class) {
            String valueUnderLock = ChannelUtil.getString(context, "m_s_p", null);
            if (!TextUtils.isEmpty(valueUnderLock)) {
                return valueUnderLock;
            }
            String pidFromAssets = readPidFromAssets(context);
            // A missing or unreadable asset stores null, so the asset lookup repeats on every
            // later call.
            ChannelUtil.putString(context, "m_s_p", pidFromAssets);
            return pidFromAssets;
        }
    }

    public static final String getStoredValue(Context context, String str) {
        return ChannelUtil.getString(context, str);
    }

    private static String readPidFromAssets(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("pid")));
            // Only the first line is used; an empty asset gives null.
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            IntentUtils.closeQuietly(reader);
        }
    }
}
