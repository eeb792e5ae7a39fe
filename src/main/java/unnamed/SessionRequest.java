/*
 * Builds a request body as a FlatBuffers buffer with encoding type 4. buildRequestBody loads ad
 * info, calls the subclass's onBuildRequest and copies out the finished bytes. Subclasses call
 * encodeRequest or encodeRequestWithKey, and encodeDeviceInfo, from onBuildRequest. These write
 * the RequestInfo sections, an optional RSA-wrapped AES payload and screen data.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Base for requests whose body is a FlatBuffers-style table built with FlatBufferBuilder and tagged
 * with encoding type 4. Subclasses fill the buffer in onBuildRequest.
 */
public abstract class SessionRequest extends NetworkRequest {

  protected String traceId;
  public String appKey;

  public SessionRequest(Context context, String appId) {
    super(context, appId);
  }

  /**
   * 初始化相关的调用
   */
  private boolean buildWithInit(FlatBufferBuilder builder) {
    // The ad id is loaded before onBuildRequest, so RequestInfoBuilder can read AdIdFetcher.adId
    // when flag 131072 is set.
    AdIdFetcher adIdFetcher = new AdIdFetcher(context);
    adIdFetcher.loadAdInfo();
    return onBuildRequest(builder);
  }

  @Override
  public byte getEncodingType() {
    // FlatBufferParser rejects any response whose first byte differs from this value.
    return 4;
  }

  protected final int encodeRequest(FlatBufferBuilder builder) {
    return encodeRequestWithKey(builder, null);
  }

  protected final int encodeRequestWithKey(FlatBufferBuilder builder,
      CipherParams params) {
    int request = 0;
    // RequestInfo is built only on the first call and then reused from the cache.
    if (requestInfo == null) {
      requestInfo = RequestInfoBuilder.buildRequestInfo(context, this);
    }

    RequestInfo info = requestInfo;

    int deviceOffset = 0;
    // Each section is written only when present; its offset stays 0 otherwise, and 0 marks it
    // absent in the final table.
    if (info != null && info.device != null) {
      RequestInfo.DeviceInfo deviceInfo = info.device;
      // The string offsets are argument expressions, so they are evaluated before createDeviceData
      // starts its table, as FlatBuffers requires. Timestamp, SDK level and release are read fresh
      // here rather than from deviceInfo.
      deviceOffset = DeviceData.createDeviceData(builder,
          ProtocolUtils.createString(builder, deviceInfo.deviceId),
          ProtocolUtils.createString(builder, deviceInfo.brand),
          deviceInfo.rooted,
          deviceInfo.cellularType,
          deviceInfo.simType,
          ProtocolUtils.createString(builder, deviceInfo.locale),
          ProtocolUtils.createString(builder, deviceInfo.timezone),
          System.currentTimeMillis(),
          deviceInfo.timezoneOffset,
          deviceInfo.apiLevel,
          deviceInfo.batteryLevel,
          Build.VERSION.SDK_INT,
          ProtocolUtils.createString(builder, Build.VERSION.RELEASE),
          deviceInfo.charging,
          deviceInfo.emulator,
          deviceInfo.uptime,
          ProtocolUtils.createString(builder, deviceInfo.vendingVersion),
          ProtocolUtils.createString(builder, deviceInfo.gmsVersion));
    }

    int appOffset = 0;
    if (info != null && info.app != null) {
      RequestInfo.AppInfo appInfo = info.app;
      int permissions = 0;
      // Strings are created first, then a vector of their offsets. A null list leaves permissions
      // at 0, and an empty list gives an empty vector.
      if (appInfo.permissions != null) {
        final int size = appInfo.permissions.size();
        int[] permissionString = new int[size];
        for (int i = 0; i < size; i++) {
          permissionString[i] = ProtocolUtils.createString(builder, appInfo.permissions.get(i));
        }
        permissions = AppData.createPermissionsVector(builder, permissionString);
      }
      // The app id slot uses getAppId() rather than appInfo.appId.
      appOffset = AppData.createAppData(builder, ProtocolUtils.createString(builder, appInfo.region),
          ProtocolUtils.createString(builder, appInfo.platformName),
          ProtocolUtils.createString(builder, getAppId()),
          ProtocolUtils.createString(builder, appInfo.packageName),
          appInfo.versionCode,
          ProtocolUtils.createString(builder, appInfo.traceId),
          ProtocolUtils.createString(builder, appInfo.signatureHash),
          ProtocolUtils.createString(builder, appInfo.installer),
          appInfo.firstInstallTime,
          appInfo.lastUpdateTime,
          appInfo.permissionFlags,
          permissions,
          ProtocolUtils.createString(builder, appInfo.channel),
          ProtocolUtils.createString(builder, appInfo.superAppsId),
          ProtocolUtils.createString(builder, appInfo.secret)
      );
    }

    int networkOffset = 0;
    if (info != null && info.network != null) {
      RequestInfo.NetworkInfo networkInfo = info.network;
      networkOffset = NetworkData.createNetworkData(builder,
          ProtocolUtils.createString(builder, networkInfo.typeName),
          networkInfo.vpnActive,
          networkInfo.proxyEnabled,
          networkInfo.networkType);
    }

    int cryptoParams = 0;
    // A new AES key encrypts RequestUtils.buildPayload(this). The AES key itself is encrypted with
    // params.keyData, and key, IV and ciphertext are Base64-encoded with no padding or line
    // breaks.
    if (params != null || params != null) {
      byte[] aesKey = CryptoUtils.AesCipher.generateAesKey();
      CryptoUtils.AesCipher.AesResult aesResult = CryptoUtils.AesCipher.encryptAes(aesKey,
          RequestUtils.buildPayload(this));
      // If AES encryption returns null, cryptoParams stays 0 and no cipher table is written.
      if (aesResult != null) {
        byte[] rsaCipherText = CryptoUtils.RsaCipher.encrypt(params.keyData, aesKey);
        String encodedKey = Base64.encodeToString(rsaCipherText, Base64.NO_PADDING | Base64.NO_WRAP);
        String encodedCipherText = Base64.encodeToString(aesResult.cipherText,
            Base64.NO_PADDING | Base64.NO_WRAP);
        String encodedIV = Base64.encodeToString(aesResult.iv, Base64.NO_PADDING | Base64.NO_WRAP);
        // The key type byte is stored as the cipher table's short version field.
        byte version = params.keyType;
        cryptoParams = CipherData.createCipherData(builder, ProtocolUtils.createString(builder, encodedKey),
            ProtocolUtils.createString(builder, encodedIV), (short) version,
            ProtocolUtils.createString(builder, encodedCipherText));
      }
    }

    request = QuadTableBuilder.createQuad(builder,
        deviceOffset,
        appOffset,
        networkOffset,
        cryptoParams);
    return request;
  }

  /**
   * 拼装 request 数据
   *
   * @param builder 用于拼装 request 数据
   */
  public abstract boolean onBuildRequest(
      FlatBufferBuilder builder);

  protected final int encodeDeviceInfo(FlatBufferBuilder builder) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);

    // Heights, widths and dpi are cast to short, so values above 32767 wrap.
    short size[] = new short[3];
    size[0] = (short) dm.heightPixels;
    size[1] = (short) dm.widthPixels;
    size[2] = (short) dm.densityDpi;
    BitFlags flags = getCapabilityFlags();
    // isDebuggable is called only when flag 32 is set, because of the short-circuit &&.
    boolean enableCheckDebugble = flags.hasFlag(32);
    // Without flags 32768 or 65536, the manufacturer and model offsets are 0 and those fields are
    // absent.
    int manufacturer = flags.hasFlag(32768) ? ProtocolUtils.createString(builder, Build.MANUFACTURER) : 0;
    int model = flags.hasFlag(65536) ? ProtocolUtils.createString(builder, Build.MODEL) : 0;
    boolean debuggerAttached = enableCheckDebugble && isDebuggable();
    return HardwareData.createHardwareData(builder, HardwareData.createScreenSizeVector(builder, size),
        manufacturer, model, debuggerAttached);
  }

  @Override
  public final byte[] buildRequestBody() throws BuildException {
    boolean result = false;
    // An initial size of 0 lets FlatBufferBuilder grow its buffer as needed.
    FlatBufferBuilder builder = new FlatBufferBuilder(0);
    try {
      result = buildWithInit(builder);
    } catch (Exception e) {
    }
    // Any exception from loading ad info or from onBuildRequest is treated the same as a false
    // return.
    if (!result) {
      throw new BuildException("onBuildRequest return FALSE");
    }

    ByteBuffer bb = builder.dataBuffer();
    byte[] bytes = bb.array();
    // FlatBuffers fills its buffer from the end, so data starts at position and runs for offset()
    // bytes; for example, capacity 1024 with offset 200 copies bytes 824 to 1023.
    bytes = Arrays.copyOfRange(bytes, bb.position(), bb.position() + builder.offset());
    return bytes;
  }

  public final void setTraceId(String traceId) {
    this.traceId = traceId;
  }

  @Override
  public final String getTraceId() {
    return traceId;
  }

  @Override
  public final String getAppKey() {
    return appKey;
  }

  @Override
  public void onInit(RequestTask.Callback callback) {
    super.onInit(callback);
  }
}
