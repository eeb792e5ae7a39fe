/*
 * Collects device, app and network facts into a RequestInfo for a NetworkRequest. Each optional
 * fact is read only when the request's capability flags contain its bit, and otherwise a fixed
 * default is used. The builders run in the order device, app, network, and each asks the request
 * for flags and subclass-provided values. The network part reads clientIp and networkType, which
 * NetworkRequest.intercept sets.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class RequestInfoBuilder {

  /**
   * Shared cache across all requests; a lookup is tried again while it is still empty.
   */
  private static String superAppsId = "";

  private static RequestInfo.DeviceInfo buildDeviceInfo(Context context, NetworkRequest request) {
    BitFlags flags = request.getCapabilityFlags();

    String deviceId = null;
    // Without flag 2, deviceId stays null.
    if (flags.hasFlag(2)) {
      deviceId = RequestUtils.getDeviceId(context);
    }

    String adId = null;
    if (flags.hasFlag(131072)) {
      // Only the static value AdIdFetcher already holds is read here; SessionRequest loads it
      // before building.
      adId = AdIdFetcher.adId;
    }

    context.registerReceiver(null,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    // The locale slot is filled from getAppKey, and falls back to Locale.getDefault when that is
    // null or empty.
    String locale = request.getAppKey();
    if (TextUtils.isEmpty(locale)) {
      locale = Locale.getDefault().toString();
    }

    String timezone = request.getTimezoneId();

    long timestamp = System.currentTimeMillis();

    final Calendar c = Calendar.getInstance();
    // Offset in minutes at the current instant, including daylight time; for example, UTC+5:30
    // gives 19800000 ms, which becomes 330.
    short timezoneOffset = (short) (c.getTimeZone().getOffset(c.getTimeInMillis()) / 1000 / 60);

    int osVersionCode = -1;
    if (flags.hasFlag(4096)) {
      osVersionCode = Build.VERSION.SDK_INT;
    }

    String osVersion = null;
    if (flags.hasFlag(8192)) {
      osVersion = Build.VERSION.RELEASE;
    }

    boolean charging = false;
    if (flags.hasFlag(262144)) {
      charging = BatteryUtils.isCharging(context);
    }

    long uptime = -1;
    if (flags.hasFlag(64)) {
      uptime = SystemClock.elapsedRealtime();
    }

    PackageManager packageManager = context.getPackageManager();
    // "N/A" remains when the flag is absent or the package lookup throws, for example when the
    // package is not installed.
    String vendingVersion = "N/A";
    String gmsVersion = "N/A";
    if (flags.hasFlag(128)) {
      try {
        vendingVersion = packageManager.getPackageInfo("com.android.vending", 0).versionName;
      } catch (Throwable e) {
      }
    }

    if (flags.hasFlag(256)) {
      try {
        gmsVersion = packageManager.getPackageInfo("com.google.android.gms", 0).versionName;
      } catch (Throwable e) {
      }
    }

    // Arguments go by position: adId fills the constructor's second String parameter, the one
    // stored as brand.
    RequestInfo.DeviceInfo deviceInfo = new RequestInfo.DeviceInfo(context,
        deviceId, adId, locale, timezone, timestamp,
        timezoneOffset, osVersionCode, osVersion,
        charging, uptime, vendingVersion, gmsVersion);

    return deviceInfo;
  }

  private static RequestInfo.AppInfo buildAppInfo(Context context, NetworkRequest request) {
    BitFlags flags = request.getCapabilityFlags();

    String region = request.getRegion(context);
    String platformName = request.getPlatformName(context);
    String appId = request.getAppId();
    String packageName = context.getPackageName();
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      packageInfo = packageManager.getPackageInfo(packageName, 0);
    } catch (Exception e) {
    }
    // Returns null when the app's own package info cannot be read, and the encoder then leaves out
    // the whole app table.
    if (packageInfo == null) {
      return null;
    }

    String traceId = request.getTraceId();
    String signatureHash = null;
    if (flags.hasFlag(512)) {
      signatureHash = HashUtils.hash(request.getSignature());
    }

    String installer = null;
    if (flags.hasFlag(1024)) {
      installer = packageManager.getInstallerPackageName(packageName);
    }

    short permissionFlags = 0;
    if (flags.hasFlag(2048)) {
      // Example: a non-system app holding INSTALL_PACKAGES gets 0 | 2 = 2; a system app without it
      // gets 1.
      int systemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
      if (PermissionUtils.checkPermission(context, Manifest.permission.INSTALL_PACKAGES)
          == PackageManager.PERMISSION_GRANTED) {
        permissionFlags = (short) (systemApp | 2);
      } else {
        permissionFlags = (short) systemApp;
      }
    }
    List<String> permissions = request.getPermissions(context);
    String channel = request.getChannel(context);
    String superApps = null;
    if (flags.hasFlag(16384)) {
      superApps = getSuperAppsId(context);
    }
    String secret = request.getSecret();

    RequestInfo.AppInfo appInfo = new RequestInfo.AppInfo(
        region,
        platformName,
        appId,
        packageName,
        AppVersionUtils.getVersionCode(context),
        traceId,
        signatureHash,
        installer,
        packageInfo.firstInstallTime,
        packageInfo.lastUpdateTime,
        permissionFlags,
        permissions,
        channel,
        superApps,
        secret
    );
    return appInfo;
  }

  private static String getSuperAppsId(Context context) {
    // Example: missing meta-data leaves superAppsId empty, so the next call repeats the lookup.
    if (TextUtils.isEmpty(superAppsId)) {
      try {
        Bundle bundle = context.getPackageManager().
            getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        if (bundle != null) {
          superAppsId = bundle.getString("superapps_id", "");
        }
      } catch (Exception ignored) {
      }
    }
    return superAppsId;
  }

  private static RequestInfo.NetworkInfo buildNetworkInfo(Context context, NetworkRequest request) {
    BitFlags flags = request.getCapabilityFlags();

    // Starts from the address recorded by intercept, and falls back to the active network's type
    // name only when no address was recorded and ACCESS_NETWORK_STATE is granted.
    String typeName = request.clientIp;
    if (typeName == null) {
      try {
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) ==
            PackageManager.PERMISSION_GRANTED) {
          NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
          if (activeNetInfo != null) {
            typeName = activeNetInfo.getTypeName();
          }
        }
      } catch (Exception e) {
      }
    }

    boolean vpnActive = false;
    if (flags.hasFlag(4)) {
      ConnectivityManager cm = (ConnectivityManager) SystemServiceUtil.getService(context,
          Context.CONNECTIVITY_SERVICE);
      // On API 23 and above, only the active network's transports are checked.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork != null) {
          NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
          if (nc != null) {
            vpnActive = nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
          }
        }
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // On Lollipop, each connected network is checked in turn, and any one with the VPN
        // transport counts.
        Network[] networks = cm.getAllNetworks();
        if (networks != null) {
          for (Network network : networks) {
            NetworkInfo networkInfo = cm.getNetworkInfo(network);
            if (networkInfo == null) {
              continue;
            }
            if (networkInfo.isConnected()) {
              NetworkCapabilities nc = cm.getNetworkCapabilities(network);
              if (nc != null) {
                vpnActive |= nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
              }
            }
          }
        }
      } else {
        // Below API 21 the check is a name test: a typeName starting with "tun" counts as VPN.
        if (!TextUtils.isEmpty(typeName)) {
          vpnActive = typeName.startsWith("tun");
        }
      }
    }
    boolean proxyEnabled = false;
    if (flags.hasFlag(8)) {
      // Any non-empty system default proxy host counts as a proxy.
      proxyEnabled = !TextUtils.isEmpty(Proxy.getDefaultHost());
    }

    int networkType = -1; //默认未识别
    if (flags.hasFlag(16)) {
      networkType = request.networkType;
      // -255 means intercept never stored a type for this request.
      if (networkType == -255) {
        networkType = NetworkUtils.getNetworkType(context);
      }
    }
    RequestInfo.NetworkInfo networkInfo = new RequestInfo.NetworkInfo(vpnActive,
        proxyEnabled,
        networkType);
    return networkInfo;
  }

  /**
   * Device, app and network are built in that order; the app part may be null.
   */
  public static RequestInfo buildRequestInfo(Context context, NetworkRequest request) {
    RequestInfo.DeviceInfo device = buildDeviceInfo(context, request);
    RequestInfo.AppInfo app = buildAppInfo(context, request);
    RequestInfo.NetworkInfo network = buildNetworkInfo(context, request);
    return new RequestInfo(device, app, network);
  }
}
