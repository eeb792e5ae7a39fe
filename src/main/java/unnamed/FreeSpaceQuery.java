/*
 * Holds download settings in a lazily created singleton whose public fields stay null until a
 * caller sets them, and measures free space in the download folder.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The download settings of the app (null: the defaults), where notifications lead, and the free
 * space of the download folder.
 */
public final class FreeSpaceQuery {
    private static FreeSpaceQuery instance;
    public DownloadSettings settings;
    public ReceiverSettings receiverSettings;

    public static final class ReceiverSettings {
        public Class<?> activityClass;
        public int mode;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance; the context is not kept.
     */
    public static synchronized FreeSpaceQuery getInstance(Context context) {
        if (instance == null) {
            instance = new FreeSpaceQuery();
        }
        return instance;
    }

    /**
     * Free bytes in the download folder, or null when it can't be told.
     */
    public static Long getFreeSpace() {
        File folder = new File(StorageLocations.downloadDirectory());
        // The folder is created first because getUsableSpace returns 0 for a path that doesn't
        // exist; 0 free bytes, as on a full disk, also gives null.
        folder.mkdirs();
        long free = folder.getUsableSpace();
        return free > 0 ? free : null;
    }
}
