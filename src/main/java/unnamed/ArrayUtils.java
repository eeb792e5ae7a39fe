/*
 * Binary search over the first size entries of an ascending long array. Neither the order nor the
 * bounds are checked.
 */
package unnamed;

public final class ArrayUtils {
    /**
     * The key's index among the first size sorted keys, or -(insertion point) - 1.
     */
    public static int binarySearch(long[] keys, int size, long key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            // The unsigned shift keeps mid correct even when low + high overflows int.
            int mid = (low + high) >>> 1;
            if (keys[mid] < key) {
                low = mid + 1;
            } else if (keys[mid] > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // For keys {2, 5, 9} and key 6, the loop ends with low at 2 and returns -3, while key 5
        // returns 1.
        return -(low + 1);
    }
}
