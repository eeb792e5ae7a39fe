/*
 * A plain holder whose public worker field is set from outside.
 */
package unnamed;

/**
 * Told about an upload's body as it is written, through its worker.
 */
public class UploadCallback {
    public Worker worker;
}
