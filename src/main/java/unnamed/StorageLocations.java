/*
 * Returns the path of the shared external Downloads directory.
 */
package unnamed;

import android.os.Environment;

public final class StorageLocations {
    /**
     * The public Download folder.
     */
    public static String downloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }
}
