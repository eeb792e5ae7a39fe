/*
 * Sweeps the neptune folder under the app's files directory and deletes files last modified more
 * than seven days before the call.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The cloud SDK's downloaded files (files/neptune); those unused for a week are removed.
 */
public final class FileCache {
    public void clearUnUsedFiles(Context context) {
        File[] files = new File(context.getFilesDir(), "neptune").listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7);
        for (File file : files) {
            // Only plain files directly inside are checked; subfolders and their contents are left
            // alone.
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
