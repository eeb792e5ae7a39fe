/*
 * Supplies the screen-on upload delay as a fixed constant of 5000.
 */
package unnamed;

public final class DelayPolicy {
    public static long getScreenOnUploadDelay() {
        return 5000L;
    }
}
