/*
 * Gathers the app's generated string and drawable resource ids into constants, so the download
 * code refers to these resources from one place. The notifier uses them for titles, status text,
 * the percent label and the status bar icons.
 */
package unnamed;

import com.lanvavik.theme.pinko.R;

public final class ResourceIds {

    public static final class StringIds {
        public static final int download_no_application_title = R.string.download_no_application_title;
        /**
         * A format string filled with one integer percent through getString in the notifier.
         */
        public static final int download_percent = R.string.download_percent;
        public static final int download_unknown_title = R.string.download_unknown_title;
        public static final int notification_download_complete = R.string.notification_download_complete;
        public static final int notification_download_failed = R.string.notification_download_failed;
        public static final int notification_need_wifi_for_size = R.string.notification_need_wifi_for_size;
    }

    public static final class DrawableIds {
        public static final int stat_sys_download_anim = R.drawable.stat_sys_download_anim;
        public static final int stat_sys_warning = R.drawable.stat_sys_warning;
    }
}
