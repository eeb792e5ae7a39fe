/*
 * Makes ids by passing random UUID strings through Md5Util.md5Hex.
 */
package unnamed;

import java.util.UUID;

public final class UuidGenerator {

    /**
     * 产生唯一编号
     */
    public static String generateId() {
        return Md5Util.md5Hex(UUID.randomUUID().toString());
    }

}
