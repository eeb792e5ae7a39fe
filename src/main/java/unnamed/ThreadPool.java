/*
 * One shared single-thread executor, so queued calls run one at a time in the order they were
 * submitted.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single worker the event senders queue their calls on.
 */
public final class ThreadPool {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
