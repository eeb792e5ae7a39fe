package unnamed;

/**
 * Counts the states uploads (UploadResultCallback keeps the counts in the SDK's preferences).
 */
public final class UploadCounter implements UploadReporter {
}
