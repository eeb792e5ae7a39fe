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
}
