/*
 * A LinkedHashMap kept in access order that drops entries past maxSize.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that drops its least recently used entry past its size limit. Null values are kept, and
 * callers lock it where they need to.
 */
public class CacheMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public CacheMap() {
        this(Integer.MAX_VALUE);
    }

    public CacheMap(int maxSize) {
        // With the third argument true, get moves an entry to the end, so the eldest entry is the
        // least recently used. After each put, removeEldestEntry drops one entry when size exceeds
        // maxSize, and the default constructor has effectively no limit.
        super(16, 0.75F, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
