/*
 * Holds the two event parameter keys as constants so senders and readers spell them the same way.
 */
package unnamed;

/**
 * The parameter names the modules' events carry.
 */
public final class ModuleParams {
    public static final String EVENT_PARAM_PACKAGE = "package_s";
    public static final String EVENT_PARAM_STYLE = "style_s";
}
