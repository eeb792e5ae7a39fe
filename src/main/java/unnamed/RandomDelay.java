/*
 * Produces a random delay of 2 to 179 seconds, either returned or slept, but only while the
 * current minute falls in one of the windows isInWindow checks; outside them, getDelayMillis
 * returns 0 and sleepInWindow returns at once.
 */
package unnamed;

import java.util.Calendar;
import java.util.Random;

public final class RandomDelay {
    public static long getDelayMillis() {
        return isInWindow() ? randomDelayMillis() : 0L;
    }

    public static void sleepInWindow() {
        if (isInWindow()) {
            try {
                Thread.sleep(randomDelayMillis());
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see the interruption; the rest
                // of the delay is skipped.
                Thread.currentThread().interrupt();
            }
        }
    }

    // True around the top and the half of each hour.
    private static boolean isInWindow() {
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Windows are minutes 0–3, 27–33 and 57–59 of the hour in local time.
        return (minute >= 0 && minute <= 3) || (minute >= 57 && minute <= 60) || (minute >= 27 && minute <= 33);
    }

    private static long randomDelayMillis() {
        // nextInt(178) gives 0 to 177, so the delay is 2 to 179 whole seconds; for example, a draw
        // of 40 gives 42000 ms.
        return (new Random().nextInt(178) + 2) * 1000L;
    }
}
