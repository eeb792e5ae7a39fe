/*
 * Loads a sampling threshold from sm_c.prop into static state, then reports events through
 * ShuMUtils for a sample of calls. sampleThreshold is 0 until loadSampleThreshold runs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Random;

import org.shumeng.DUListener;
import org.shumeng.ShuMUtils;

public final class ShuMEventReporter {
    private static Random random = new Random(System.currentTimeMillis());
    private static int sampleThreshold;

    public static void loadSampleThreshold(Context context) {
        String filePath = context.getFileStreamPath("sm_c.prop").getAbsolutePath();
        boolean isBackupMode = false;
        // Backup mode is used when a ".ts" file sits next to the property file, or when the file's
        // size is 0 or less.
        if (new File(filePath + ".ts").exists() || StreamUtil.getFileSize(context, "sm_c.prop") <= 0) {
            isBackupMode = true;
        }
        // A negative stored value is clamped to 0.
        sampleThreshold = Math.max(0, new SmConfigStore(context, isBackupMode).getInt("l_w"));
    }

    public static void reportEvent(Context context, ConfigProvider configProvider, String eventLabel) {
        if (configProvider != null) {
            String id = configProvider.getName();
            // nextInt(100) gives 0 to 99 and the test uses <=, so a threshold of 0 still passes 1
            // draw in 100, and 99 or more passes every draw. A null or empty name is never
            // reported.
            if (!TextUtils.isEmpty(id) && random.nextInt(100) <= sampleThreshold) {
                ShuMUtils.setData("id", id);
                ShuMUtils.onEvent(context, eventLabel, String.valueOf(configProvider.getVersionCode()), id, new DUListener() {
                });
            }
        }
    }
}
