/*
 * Reports the free space on the data partition in whole megabytes.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {
    public static long getAvailableStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        // Integer division truncates the result; for example, 1000 blocks of 4096 bytes give
        // 4,096,000 bytes, which is 3 MB, not 3.9.
        return (blockSize * stat.getAvailableBlocks()) / 1024 / 1024;
    }
}
