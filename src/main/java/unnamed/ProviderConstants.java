/*
 * Derives the download provider's authority and content URI from the package name, and checks
 * status codes against their ranges.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Where the download provider lives: authority "<package>.downloads", rows under my_downloads.
 */
public final class ProviderConstants {
    public static String authority(Context context) {
        return context.getPackageName() + ".downloads";
    }

    public static final class Downloads {
        public static Uri contentUri(Context context) {
            return Uri.parse("content://" + authority(context) + "/my_downloads");
        }

        /** A final error status: 400 to 599. */
        public static boolean isStatusFailure(int status) {
            return status >= 400 && status < 600;
        }

        /**
         * Any 2xx status counts as success; a status outside both ranges is neither success nor
         * failure.
         */
        public static boolean isSuccessStatus(int status) {
            return status >= 200 && status < 300;
        }
    }
}
