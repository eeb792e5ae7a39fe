/*
 * Helpers for null and equality checks. areEqual treats two nulls as equal and otherwise defers to
 * the first argument's equals, so areEqual(null, "") is false.
 */
package unnamed;

/**
 * Parameter and equality checks of compiled Kotlin code.
 */
public final class Checks {
    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: " + name);
        }
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
