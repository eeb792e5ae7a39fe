/*
 * Builds a new ErrorClassifier for one download segment, handing it the context, the task and the
 * segment.
 */
package unnamed;

import android.content.Context;

public final class SegmentTaskFactory {
    public static ErrorClassifier create(Context context, NetworkInfoProvider networkInfo, DownloadTask task,
                                         HttpClientFactory factory, ThreadSegments.ThreadSegment segment) {
        return new ErrorClassifier(context, task, segment);
    }
}
