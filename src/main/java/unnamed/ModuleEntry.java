/*
 * Read-only module description that callers query for names, sync interval, defaults timestamp and
 * per-field default values.
 */
package unnamed;

/**
 * A module of the cloud SDK: its names, its sync interval (s), the timestamp of its defaults and
 * their values by field name.
 */
public interface ModuleEntry {
    String[] getNames();

    int getInterval();

    int getDefaultValue();

    String[] getFieldNames();

    String getValue(String fieldName);
}
