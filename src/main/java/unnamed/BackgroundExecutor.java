/*
 * A process-wide singleton around one single-thread executor. Tasks run strictly in submission
 * order, so a long task delays every task queued after it, and nothing here shuts the thread down.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs short file and network jobs off the main thread, one after another.
 */
public final class BackgroundExecutor implements Executor {
    private static final BackgroundExecutor instance = new BackgroundExecutor();
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
