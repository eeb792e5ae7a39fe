/*
 * Adds client address and connection type to a compressed request. intercept reads the socket's
 * local address and classifies the connection before deferring to the inherited intercept. It
 * stores the results in clientIp and networkType, which RequestInfoBuilder later reads. Subclasses
 * supply the app, trace and locale values that RequestInfoBuilder collects into a RequestInfo,
 * which is cached in requestInfo.
 */
package unnamed;

import okhttp3.Connection;
import okhttp3.Interceptor;

import android.content.Context;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

public abstract class NetworkRequest extends CompressedBodyRequest {

  @Deprecated
  public NetworkRequest(Context context) {
    super(context, "");
    this.context = context;
  }

  public NetworkRequest(Context context, String appId) {
    super(context, appId);
    this.context = context;
  }

  public Context context;
  public String clientIp;
  /**
   * -255 means intercept has not run yet; RequestInfoBuilder then asks NetworkUtils instead.
   */
  public int networkType = -255;

  public abstract String getTimezoneId();

  public abstract boolean isDebuggable();

  public abstract String getTraceId();

  public abstract String getAppKey();

  public abstract String getRegion(Context context);

  public abstract byte[] getSignature();

  public abstract String getPlatformName(Context context);

  public abstract String getSecret();

  public abstract String getChannel(Context context);

  public abstract List<String> getPermissions(Context context);

  public final Context getContext() {
    return context;
  }

  /**
   * Filled once by SessionRequest.encodeRequestWithKey and reused after that, so later changes to
   * clientIp or networkType do not reach an already built RequestInfo.
   */
  RequestInfo requestInfo;

  @Override
  public final okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
    //get ip
    String ipStr = null;
    // Stays 0 when the chain has no connection (OkHttp gives one only to network interceptors),
    // when there is no socket or address, or when any step throws.
    int netType = 0;
    try {
      Connection con = chain.connection();
      if (con != null) {
        Socket socket = con.socket();
        if (socket != null) {

          InetAddress ip = socket.getLocalAddress();
          if (ip != null) {
            ipStr = RequestUtils.getHostAddress(ip);
            try {
              // On Wi-Fi, an IPv4 local address in the common hotspot ranges yields 8 and any
              // other address yields 9; off Wi-Fi, NetworkUtils decides.
              if (DeviceIdUtils.isWifiConnected(context)) {
                boolean ap = false;
                if (ip instanceof Inet4Address) {
                  String ipAddress = ((Inet4Address) ip).getHostAddress();
                  // 常见热点网段
                  if (ipAddress.startsWith("192.168.43.") || ipAddress.startsWith("172.20.10.")) {
                    ap = true;
                  }
                }
                if (ap) {
                  netType = 8;
                } else {
                  netType = 9;
                }
              } else {
                netType = NetworkUtils.getConnectionType(context);
              }
            } catch (Exception e) {
            }
          }
        }
      }
    } catch (Exception e) {
    }
    // Both fields are set before the call proceeds, so they are in place by the time the request
    // body is built.
    this.clientIp = ipStr;
    this.networkType = netType;

    return super.intercept(chain);
  }
}
