/*
 * Records, per key, the last time an event happened and reports how long ago that was, within a
 * six-hour window (21,600,000 ms). All access goes through the class lock. A cleanup pass is
 * scheduled on the thread pool at most every two hours; it takes the same lock and drops entries
 * that lie in the future or are older than six hours.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ThrottleCache {
    private static final HashMap<String, Long> timestamps = new HashMap<>(20);
    private static long lastCleanupTime = System.currentTimeMillis();

    // Drops stale entries in the background at most every two hours
    private static synchronized void cleanupExpired() {
        // The caller already holds the class lock, so the check and the update of lastCleanupTime
        // happen atomically. The queued task runs later and takes the lock itself.
        if (System.currentTimeMillis() - lastCleanupTime > TimeUnit.HOURS.toMillis(2)) {
            ThreadPool.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    long currentTime = System.currentTimeMillis();
                    synchronized (ThrottleCache.class) {
                        Iterator<Map.Entry<String, Long>> it = ThrottleCache.timestamps.entrySet().iterator();
                        while (it.hasNext()) {
                            long timStamp = it.next().getValue();
                            // Timestamps in the future, such as after the clock has been set back,
                            // are removed as well.
                            if (timStamp > currentTime || currentTime - timStamp > 21600000) {
                                it.remove();
                            }
                        }
                    }
                }
            });
            lastCleanupTime = System.currentTimeMillis();
        }
    }

    // Returns -1 when the key is unknown, lies in the future or is older than six hours
    public static synchronized long getElapsedMillis(String eventName) {
        if (timestamps.containsKey(eventName)) {
            long timeStamp = timestamps.get(eventName);
            long currentTime = System.currentTimeMillis();
            // A timestamp in the future is kept in the map but returns -1. For example, a key
            // marked at 1,000,000 and read at 1,005,000 returns 5000.
            if (currentTime >= timeStamp) {
                long elapsedMillis = currentTime - timeStamp;
                if (elapsedMillis <= 21600000) {
                    return elapsedMillis;
                }
                timestamps.remove(eventName);
            }
        }
        // Cleanup is only triggered on paths that return -1; a successful lookup returns before
        // this point.
        cleanupExpired();
        return -1;
    }

    public static synchronized void markTime(String key) {
        timestamps.put(key, System.currentTimeMillis());
        cleanupExpired();
    }
}
