package unnamed;

/**
 * What a download task is handed by its scheduler.
 */
public final class DownloadHelper {
}
