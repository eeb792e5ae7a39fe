/*
 * Keeps periodic tasks in a TreeMap by id, so each pass runs them in ascending id order.
 * startWorker starts one scheduled thread that calls runDue at once and then 60 s after each pass
 * ends.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the registered periodic tasks on a worker thread: every minute each task that may run and
 * whose interval has passed since its last successful run is executed, and that run is recorded
 * ("neptune_trigger", key "last_<id>").
 */
public final class TriggerManager {
    private static final Map<Integer, PeriodicTask> tasks = new TreeMap<>();
    /** 1 once the worker runs. */
    public static volatile int state;
    /** Set when tasks are registered; the module sync clears it after its first success. */
    public static volatile boolean registered;
    private static ScheduledExecutorService worker;

    public static synchronized void register(int id, PeriodicTask task) {
        // A second register with the same id replaces the earlier task.
        tasks.put(id, task);
        registered = true;
    }

    public static synchronized void startWorker(final Context context) {
        // Later calls do nothing, so only the first context is ever used.
        if (worker != null) {
            return;
        }
        state = 1;
        worker = Executors.newSingleThreadScheduledExecutor();
        worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                runDue(context);
            }
        }, 0L, 60L, TimeUnit.SECONDS);
    }

    static void runDue(Context context) {
        Map<Integer, PeriodicTask> current;
        synchronized (TriggerManager.class) {
            // Each pass iterates a copy, so register may run at the same time without disturbing
            // the loop.
            current = new TreeMap<>(tasks);
        }
        SharedPreferences prefs = context.getSharedPreferences("neptune_trigger", Context.MODE_PRIVATE);
        for (PeriodicTask task : current.values()) {
            String key = task.keyFor("last");
            // A task that has never run reads 0 and is due at once. A negative gap means the
            // stored time is in the future, which also counts as due.
            long since = System.currentTimeMillis() - prefs.getLong(key, 0L);
            try {
                // Intervals are in seconds, so 3600 makes a task due after 3,600,000 ms. The time
                // is recorded only when execute returns true; an exception skips the record and
                // the loop moves on to the next task.
                if ((since < 0 || since >= task.getInterval() * 1000L) && task.canRun() && task.execute()) {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
