/*
 * Holds the shared list of module entries, a plain object for callers to synchronize on, and a
 * volatile syncing flag that other threads see without locking.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded module entries, and whether their defaults are being written (the sync waits).
 */
public final class SyncState {
    public final List<ModuleEntry> tasks = new ArrayList<>();
    public final Object lock = new Object();
    public volatile boolean syncing;
}
