/*
 * Bundle keys for an event's name, flag and type, shared so that producers and readers agree.
 */
package unnamed;

/**
 * The parameter names the app's events carry.
 */
public final class EventParams {
    public static final String EVENT_PARAM_NAME = "name_s";
    public static final String EVENT_PARAM_FLAG = "flag_s";
    public static final String EVENT_PARAM_TYPE = "type_s";
}
