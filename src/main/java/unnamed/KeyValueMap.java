package unnamed;

import java.util.HashMap;

/**
 * A plain map; its callers synchronize on their own.
 */
public class KeyValueMap<K, V> extends HashMap<K, V> {
}
