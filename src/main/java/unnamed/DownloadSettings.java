/*
 * A mutable holder of defaults: one segment, three retries, 60 s read and connect timeouts, and
 * refresh interval 10.
 */
package unnamed;

/**
 * Download settings: segments per file (1 to 3), retries, timeouts (s) and refresh interval.
 */
public final class DownloadSettings {
    public int maxThreads = 1;
    public int retryCount = 3;
    public int readTimeout = 60;
    public int connectTimeout = 60;
    public int refreshInterval = 10;
}
