/*
 * Reports whether debug logging is on, from the ENABLE_DEBUG_LOGGER switch.
 */
package unnamed;

public final class DebugFlags {
    public static boolean isDebug() {
        return AlexThreshold.ENABLE_DEBUG_LOGGER.isEnabled();
    }
}
