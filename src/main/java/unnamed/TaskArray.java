/*
 * Keeps keys sorted in parallel arrays so lookups can binary-search. remove only marks a slot with
 * the DELETED sentinel and sets garbage. size, valueAt and a put of a new key compact first, so
 * counts and indexes cover live entries only.
 */
package unnamed;

import java.util.Arrays;

/**
 * Values by long key in key order. A removal only marks its entry (garbage) until compact().
 */
public final class TaskArray<V> {
    private static final Object DELETED = new Object();
    public boolean garbage;
    public long[] keys = new long[8];
    private Object[] values = new Object[8];
    public int size;

    public int size() {
        if (garbage) {
            compact();
        }
        return size;
    }

    @SuppressWarnings("unchecked")
    public V get(long key) {
        int i = ArrayUtils.binarySearch(keys, size, key);
        // Marked slots keep their key, so the search can still find them; they read as null.
        return i < 0 || values[i] == DELETED ? null : (V) values[i];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        if (garbage) {
            compact();
        }
        return (V) values[index];
    }

    public void put(long key, V value) {
        int i = ArrayUtils.binarySearch(keys, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        if (garbage) {
            compact();
            // Compaction moves entries, so the insertion point has to be searched again.
            i = ArrayUtils.binarySearch(keys, size, key);
        }
        // A negative search result encodes the insertion point, so -3 decodes to 2.
        i = -i - 1;
        // Full arrays double in size, from 8 to 16 and so on.
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
    }

    public void remove(long key) {
        int i = ArrayUtils.binarySearch(keys, size, key);
        if (i >= 0 && values[i] != DELETED) {
            values[i] = DELETED;
            garbage = true;
        }
    }

    public void compact() {
        int kept = 0;
        for (int i = 0; i < size; i++) {
            if (values[i] != DELETED) {
                keys[kept] = keys[i];
                values[kept] = values[i];
                kept++;
            }
        }
        // Clearing the freed tail drops references to removed values.
        Arrays.fill(values, kept, size, null);
        size = kept;
        garbage = false;
    }
}
