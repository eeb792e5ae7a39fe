/*
 * Holds one global flag, parsed from a constant string, that is true.
 */
package unnamed;

public final class Config {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
