/*
 * A Serializable snapshot of a task's progress and outcome, carried as an extra on the download
 * broadcasts.
 */
package unnamed;

import java.io.Serializable;

/**
 * What the download broadcasts tell of a task.
 */
public final class DownloadInfo implements Serializable {
    public int httpCode;
    public int status;
    public String failMessage;
    public String fileName;
    public long totalBytes;
    public long currentBytes;
}
