/*
 * Plain holders for the device, app and network data that RequestInfoBuilder gathers and
 * SessionRequest encodes into FlatBuffers tables. Any of the three parts may be null, and the
 * encoder then leaves that table out.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class RequestInfo {

  public DeviceInfo device;
  public AppInfo app;
  public NetworkInfo network;

  public RequestInfo() {
  }

  public RequestInfo(DeviceInfo device, AppInfo app, NetworkInfo network) {
    this.device = device;
    this.app = app;
    this.network = network;
  }

  public final static class DeviceInfo {

    public final String deviceId;
    final String processName;
    public final boolean rooted;
    public final byte cellularType;
    public final byte simType;
    public final String locale;
    public final String timezone;
    public final int batteryLevel;
    public final boolean charging;
    public final String ipAddress;
    public final boolean emulator;
    public final String brand;
    public final int osVersionCode;
    public final String osVersion;
    public final short timezoneOffset;
    public final long uptime;
    public final long timestamp;
    public final String vendingVersion;
    public final String gmsVersion;
    public final int apiLevel;

    /**
     * rooted, emulator, cellularType, simType, batteryLevel, apiLevel and ipAddress take fixed
     * values (false, -1 or null) and are not taken from parameters. processName is looked up from
     * the context.
     */
    public DeviceInfo(Context context, String deviceId, String brand,
        String locale, String timezone,
        long timestamp, short timezoneOffset,
        int osVersionCode, String osSystemVersion,
        boolean charging, long uptime,
        String vendingVersion, String gmsVersion) {
      this.deviceId = deviceId;
      this.rooted = false;
      this.cellularType = -1;
      this.timestamp = timestamp;
      this.timezoneOffset = timezoneOffset;
      this.brand = brand;
      this.simType = -1;
      this.batteryLevel = -1;
      this.charging = charging;
      this.uptime = uptime;
      this.ipAddress = null;
      this.osVersionCode = osVersionCode;
      this.emulator = false;
      this.locale = locale;
      this.timezone = timezone;
      this.osVersion = osSystemVersion;
      this.vendingVersion = vendingVersion;
      this.gmsVersion = gmsVersion;
      this.apiLevel = -1;
      this.processName = ProcessUtils.getProcessName(context);
    }
  }

  public final static class NetworkInfo {

    /**
     * No constructor parameter sets this, so it stays null unless assigned afterwards.
     */
    public String typeName = null;//网络名称 例如 wifi network
    public boolean vpnActive;//是否启用 vpn
    public boolean proxyEnabled;//是否使用代理
    /**
     * -1 when RequestInfoBuilder's flag 16 is absent.
     */
    public int networkType;//网络类型

    public NetworkInfo(boolean vpnActive, boolean proxyEnabled, int type) {
      this.vpnActive = vpnActive;
      this.proxyEnabled = proxyEnabled;
      this.networkType = type;
    }
  }

  public final static class AppInfo {

    public final String region;
    public final String platformName;
    public final String appId;
    public final String packageName;//应用包名
    public final int versionCode;
    public final String traceId;
    public final String signatureHash;
    public final String installer;
    public final long lastUpdateTime;
    public final long firstInstallTime;
    /**
     * Bit 0 is set for a system app, and bit 1 when INSTALL_PACKAGES is granted.
     */
    public final short permissionFlags;
    public final String channel;
    public final String secret;
    /**
     * Stored as passed; SessionRequest encodes a null list as an absent vector and an empty list
     * as an empty vector.
     */
    public final List<String> permissions;
    /**
     * Read from the manifest meta-data key superapps_id when capability flag 16384 is set.
     */
    public final String superAppsId;

    public AppInfo(String region, String platformName, String appId, String packageName,
        int versionCode, String traceId, String signatureHash,
        String installer, long firstInstallTime, long lastUpdateTime,
        short permissionFlags, List<String> permissions,
        String channel, String superAppsId, String secret) {
      this.region = region;
      this.platformName = platformName;
      this.appId = appId;
      this.packageName = packageName;
      this.versionCode = versionCode;
      this.traceId = traceId;
      this.signatureHash = signatureHash;
      this.installer = installer;
      this.firstInstallTime = firstInstallTime;
      this.lastUpdateTime = lastUpdateTime;
      this.permissionFlags = permissionFlags;
      this.permissions = permissions;
      this.channel = channel;
      this.superAppsId = superAppsId;
      this.secret = secret;

    }
  }
}
