/*
 * shouldUpload uses the failure interval whenever any failure is counted, and otherwise the
 * success interval; a negative elapsed time also allows upload. With the defaults, 3600000 ms must
 * pass after a success and 60000 ms after a failure.
 */
package unnamed;

/**
 * The states upload runs again once the success interval (or, after a failure, the failure
 * interval) has passed since the last one.
 */
public final class AlexPayloadProvider extends EventConfig {
    @Override
    public boolean shouldUpload(long sinceLast, int failCount, int successCount) {
        AlexThreshold interval = failCount > 0
                ? AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE
                : AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE;
        return sinceLast < 0 || sinceLast >= interval.getEffectiveValue();
    }
}
