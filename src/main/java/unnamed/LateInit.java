/*
 * Delegates to ShuMEventReporter.loadSampleThreshold with the application as context; nothing else
 * runs here.
 */
package unnamed;

import android.app.Application;

/**
 * The last start-up step App runs, after every SDK has been set up: it loads the ShuM sample
 * threshold.
 */
public final class LateInit {
    public static void init(Application application) {
        ShuMEventReporter.loadSampleThreshold(application);
    }
}
