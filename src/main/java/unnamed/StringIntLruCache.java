/*
 * An LruCache from names to integer versions whose 1024-unit capacity is counted in key characters
 * rather than entries.
 */
package unnamed;

import android.util.LruCache;

public final class StringIntLruCache extends LruCache<String, Integer> {
    public StringIntLruCache() {
        super(1024);
    }

    @Override
    protected final void entryRemoved(boolean evicted, String key, Integer oldValue, Integer newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    protected final int sizeOf(String key, Integer value) {
        // An entry for "abc" uses 3 of the 1024 units; an empty key uses none, so it never counts
        // toward eviction.
        return key.length();
    }
}
