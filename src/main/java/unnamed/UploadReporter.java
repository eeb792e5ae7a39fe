package unnamed;

/**
 * The owner an upload result is counted for.
 */
public interface UploadReporter {
}
