/*
 * Holds three stateless static helpers, each a single delegated call: an address to text, a
 * context to a device id, and a request to payload bytes.
 */
package unnamed;

import android.content.Context;

import java.net.InetAddress;

public final class RequestUtils {
    public static String getHostAddress(InetAddress address) {
        return address.getHostAddress();
    }

    public static String getDeviceId(Context context) {
        return DeviceIdUtils.generateId(context);
    }

    /**
     * What a cloud request seals when it is given a key: its action, as UTF-8.
     */
    public static byte[] buildPayload(SessionRequest request) {
        // String.valueOf turns a null name into the four characters "null". A name "sync" yields
        // its 4 UTF-8 bytes, and non-ASCII characters take more bytes each.
        return String.valueOf(request.getName()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
