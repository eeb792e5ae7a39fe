/*
 * Declares a static string-keyed object map and an empty reset method.
 */
package unnamed;

import java.util.HashMap;

public final class ObjectCache {
    private static HashMap<String, Object> entries = new HashMap();

    public static void reset() {
    }

}
