/*
 * Ignores surrounding spaces. Null or non-numeric text yields -1, and so does the text "-1"
 * itself.
 */
package unnamed;

/**
 * Parses a duration in milliseconds; -1 when the text is no number.
 */
public final class TimeParser {
    public static long parseDuration(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return -1L;
        }
    }
}
