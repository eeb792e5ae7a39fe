package unnamed;

/**
 * Does the work an UploadCallback hands it.
 */
public class Worker {
}
