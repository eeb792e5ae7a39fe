package unnamed;

public final class PrefKeyUtils {
    /**
     * Joins prefix and name with an underscore, so prefix a and name b give a_b.
     */
    public static String buildKey(String prefix, String name) {
        return prefix + "_" + name;
    }
}
