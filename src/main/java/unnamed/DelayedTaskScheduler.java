/*
 * Waits for the given delay, runs the continuation on ThreadPool.executor, then reads any error
 * from that step in a follow-up continuation so it counts as observed.
 */
package unnamed;

import bolts.Continuation;
import bolts.Task;

public final class DelayedTaskScheduler {
    public static void scheduleTask(long seconds, Continuation<Void, Void> voidContinuation) {
        Task.delay(seconds).continueWith(voidContinuation, ThreadPool.executor).continueWith(new Continuation<Void, Object>() {
            @Override
            public final Object then(Task<Void> task) {
                if (task == null) {
                    return null;
                }
                task.getError();
                return null;
            }
        });
    }
}
