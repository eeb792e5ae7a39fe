/*
 * Builds one compressed upload from a payload source and streams it. writeTo drives the work: it
 * calls buildUploadBody, puts a header in front, and sends everything through a deflate stream at
 * level 9. buildUploadBody creates a new AES key and a random IV for each call and encrypts the
 * items flagged for encryption. It then lays out a FlatBuffers metadata table, followed by an app
 * table, an optional device/app/network table from encryptPayload, and the raw item bytes.
 * payloadConfig is only assigned inside buildUploadBody, just before encryptPayload reads it, so
 * encryptPayload depends on that order.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AlexUploadRequest extends NetworkRequest {
    /**
     * Static, so every request shares it; it only supplies the IV bytes.
     */
    private static SecureRandom secureRandom = new SecureRandom();
    private UploadCallback callback;
    /**
     * Stays null until buildUploadBody assigns it from RequestInfoBuilder; encryptPayload
     * dereferences it without a check.
     */
    private RequestInfo payloadConfig;
    /**
     * Taken from the source at construction and written as the one-byte type field of the header;
     * writeByte keeps only its low 8 bits.
     */
    private int dataType;
    private PayloadSource payloadSource;
    private AppSettings appSettings;
    /**
     * A value of 1 selects the secondary URL in buildUrl; any other value, including the default
     * 0, selects the primary URL.
     */
    private int mode;

    /**
     * Delegates with mode 0, so requests built this way go to the primary URL.
     */
    public AlexUploadRequest(Context context, AppSettings appSettings, PayloadSource payloadSource) {
        this(context, appSettings, payloadSource, 0);
    }

    public AlexUploadRequest(Context context, AppSettings appSettings, PayloadSource payloadSource, int networkMode) {
        super(context);
        this.payloadSource = payloadSource;
        this.appSettings = appSettings;
        this.dataType = payloadSource.getType();
        this.mode = networkMode;
    }

    /**
     * Builds a root table of device, app and network fields from payloadConfig, plus a Base64
     * string of the cipher's encryption of ProtocolUtils.serialize(this), and returns its bytes.
     * Each string and vector is created in the builder before the table that refers to it, because
     * FlatBuffers needs children written first. An exception during encryption or finish returns
     * an empty array, which the caller writes as length 0.
     */
    private byte[] encryptPayload(Cipher cipher) {
        int metricsRef;
        FlatBufferBuilder builder = new FlatBufferBuilder();
        RequestInfo.DeviceInfo device = this.payloadConfig.device;
        // The timestamp is taken from System.currentTimeMillis at the moment this table is built,
        // not from payloadConfig.
        int deviceRef = ConfigTableBuilder.createConfig(builder, ProtocolUtils.createString(builder, device.brand), device.rooted, device.cellularType, device.simType, ProtocolUtils.createString(builder, device.ipAddress), ProtocolUtils.createString(builder, device.locale), ProtocolUtils.createString(builder, device.timezone), System.currentTimeMillis(), device.timezoneOffset, device.apiLevel, device.batteryLevel, ProtocolUtils.createString(builder, Build.VERSION.RELEASE), device.charging, device.emulator);
        RequestInfo.AppInfo app = this.payloadConfig.app;
        // When the permission list is null, metricsRef stays 0 and no permission vector is built.
        if (app.permissions != null) {
            int[] permRefs = new int[app.permissions.size()];
            for (int i = 0; i < permRefs.length; i++) {
                permRefs[i] = ProtocolUtils.createString(builder, app.permissions.get(i));
            }
            metricsRef = MetricTableBuilder.createMetricVector(builder, permRefs);
        } else {
            metricsRef = 0;
        }
        int appRef = MetricTableBuilder.createMetric(builder, ProtocolUtils.createString(builder, "alexAnalytics"), ProtocolUtils.createString(builder, app.signatureHash), ProtocolUtils.createString(builder, app.installer), app.firstInstallTime, app.lastUpdateTime, app.permissionFlags, metricsRef, ProtocolUtils.createString(builder, app.channel), ProtocolUtils.createString(builder, app.superAppsId));
        RequestInfo.NetworkInfo network = this.payloadConfig.network;
        int networkRef = ToggleTableBuilder.createToggle(builder, network.vpnActive, network.proxyEnabled, network.networkType);
        // This line is outside the try, so only exceptions from encryption and from finishing the
        // table fall back to an empty array.
        byte[] dataBytes = ProtocolUtils.serialize(this);
        try {
            // doFinal returns the cipher to its initialized state, so this call reuses the same
            // key and IV as the item data.
            builder.finish(QuadTableBuilder.createQuad(builder, deviceRef, appRef, networkRef, ProtocolUtils.createString(builder, Base64.encodeToString(cipher.doFinal(dataBytes), Base64.NO_PADDING | Base64.NO_WRAP))));
            return extractBytes(builder);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Copies offset() bytes from the buffer's current position into a new array, so the result
     * holds only the finished table.
     */
    private static byte[] extractBytes(FlatBufferBuilder builder) {
        ByteBuffer buffer = builder.dataBuffer();
        byte[] srcArray = buffer.array();
        // FlatBufferBuilder writes from the end of its buffer backwards, so the finished data
        // starts at position() and runs for offset() bytes to the end.
        int startPos = buffer.position();
        int len = builder.offset();
        byte[] result = new byte[len];
        System.arraycopy(srcArray, startPos, result, 0, len);
        return result;
    }

    /**
     * Returns four parts in order: the int-length-prefixed metadata table, the int-length-prefixed
     * app table, the int-length-prefixed encrypted table (or a bare 0), then every item's bytes
     * back to back. For example, a plain 5-byte item A and an encrypted item B of 16 ciphertext
     * bytes get offsets 0 and 5. The body then ends with A's 5 bytes followed by B's 16.
     */
    private byte[] buildUploadBody() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] aesKey = CryptoUtils.AesCipher.generateAesKey();
        Cipher aesCipher = null;
        byte[] iv = null;
        // Failures here are swallowed. If getInstance fails, aesCipher stays null and flagged
        // items are sent empty. If only init fails, doFinal throws for each flagged item and the
        // same fallback applies.
        try {
            aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The AES block size is 16, so the IV is 16 random bytes.
            iv = new byte[aesCipher.getBlockSize()];
            secureRandom.nextBytes(iv);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), ivSpec);
        } catch (Exception e) {
        }
        FlatBufferBuilder builder = new FlatBufferBuilder();
        List<PayloadItem> groups = this.payloadSource.getGroups();
        int[] itemTables = new int[groups.size()];
        byte[][] dataArrays = new byte[groups.size()][];
        // The running start of each item inside the trailing data section; it advances by the
        // length actually appended.
        int offset = 0;
        int index = 0;
        for (PayloadItem group : groups) {
            String name = group.getName();
            byte[] data = group.getData();
            if (data == null) {
                data = new byte[0];
            }
            boolean shouldEncrypt = group.isEncrypted();
            // Items that should be encrypted but cannot be are sent empty and unflagged
            if (shouldEncrypt) {
                if (aesCipher != null) {
                    try {
                        // Each doFinal returns the cipher to its initialized state, so every item
                        // is encrypted on its own under the same key and IV.
                        data = aesCipher.doFinal(data);
                    } catch (Exception e) {
                        data = new byte[0];
                        shouldEncrypt = false;
                    }
                } else {
                    data = new byte[0];
                    shouldEncrypt = false;
                }
            }
            // The offset and length recorded here describe the bytes actually appended, after
            // encryption or after emptying.
            itemTables[index] = BoolTableBuilder.createBoolTable(builder, ProtocolUtils.createString(builder, name), offset, data.length, shouldEncrypt);
            offset += data.length;
            dataArrays[index] = data;
            index++;
        }
        CipherParams params = CryptoDefaults.defaultKey;
        // The lookup uses the default's key type; a null result keeps CryptoDefaults.defaultKey.
        CipherParams keyParams = ProtocolUtils.getCipherParams(this.context, "alex_public_key", params.keyType);
        if (keyParams != null) {
            params = keyParams;
        }
        // The per-request AES key is encrypted with RSA under params.keyData, so the receiver
        // needs the matching private key to recover it and decrypt the items.
        String encryptedPublicKeyStr = Base64.encodeToString(CryptoUtils.RsaCipher.encrypt(params.keyData, aesKey), Base64.NO_PADDING | Base64.NO_WRAP);
        String ivBase64Str = Base64.encodeToString(iv, Base64.NO_PADDING | Base64.NO_WRAP);
        // The root pairs the key-wrapping table (wrapped key, key type, IV) with the vector of
        // per-item tables.
        builder.finish(PairTableBuilder.createPair(builder, FlagTableBuilder.createFlagTable(builder, ProtocolUtils.createString(builder, encryptedPublicKeyStr), params.keyType, ProtocolUtils.createString(builder, ivBase64Str)), PairTableBuilder.createIntVector(builder, itemTables)));
        byte[] metaBytes = extractBytes(builder);
        try {
            dos.writeInt(metaBytes.length);
            dos.write(metaBytes);
            // Assigned here so that encryptPayload, called a few lines below, can read it.
            this.payloadConfig = RequestInfoBuilder.buildRequestInfo(this.context, this);
            FlatBufferBuilder appBuilder = new FlatBufferBuilder();
            RequestInfo.AppInfo app = this.payloadConfig.app;
            RequestInfo.DeviceInfo deviceInfo = this.payloadConfig.device;
            appBuilder.finish(OctetTableBuilder.createOctet(appBuilder, Build.VERSION.SDK_INT, ProtocolUtils.createString(appBuilder, this.context.getPackageName()), ProtocolUtils.createString(appBuilder, app.traceId), app.versionCode, ProtocolUtils.createString(appBuilder, app.platformName), ProtocolUtils.createString(appBuilder, deviceInfo.deviceId), ProtocolUtils.createString(appBuilder, app.region), ProtocolUtils.createString(appBuilder, app.secret)));
            byte[] appBytes = extractBytes(appBuilder);
            dos.writeInt(appBytes.length);
            dos.write(appBytes);
            // Writing 0 when there is no uploadable data keeps the layout fixed, so the item bytes
            // always follow a third length field.
            if (this.payloadSource.hasUploadableData()) {
                byte[] encryptedPayload = encryptPayload(aesCipher);
                dos.writeInt(encryptedPayload.length);
                dos.write(encryptedPayload);
            } else {
                dos.writeInt(0);
            }
            // Written in the same order as itemTables, which matches the offsets recorded above.
            for (byte[] data : dataArrays) {
                dos.write(data);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            // An empty array still passes writeTo's null check and is sent with a body length of
            // 0.
            return new byte[0];
        }
    }

    @Override
    public final byte getEncodingType() {
        // This matches the version byte written first in writeTo's header.
        return 7;
    }

    @Override
    public final BitFlags getCapabilities() {
        BitFlags base = BitFlags.create();
        base.bits |= 13312;
        return base;
    }

    @Override
    public final String buildUrl() {
        // Only mode 1 selects the secondary URL.
        if (this.mode != 1) {
            return this.appSettings.getPrimaryUrl();
        }
        return this.appSettings.getSecondaryUrl();
    }

    @Override
    public final String getChannel(Context context) {
        return "";
    }

    @Override
    public final List<String> getPermissions(Context context) {
        return this.appSettings.getPermissions();
    }

    @Override
    public final void setCallback(UploadCallback uploadCallback) {
        this.callback = uploadCallback;
    }

    @Override
    public final void addHeaders(HttpRequest.HeaderBuilder headerBuilder) {
        headerBuilder.add("Content-Encoding", "gzip");
    }

    @Override
    public final void writeTo(OutputWriter outputWriter) throws IOException {
        // The second argument, true, makes the output raw deflate data with no zlib header or
        // trailer.
        Deflater deflater = new Deflater(9, true);
        DeflaterOutputStream dos = new DeflaterOutputStream(outputWriter.getOutputStream(), deflater);
        DataOutputStream dataDos = new DataOutputStream(dos);
        try {
            byte[] bodyData = buildUploadBody();
            if (bodyData != null) {
                CRC32 checksum = new CRC32();
                checksum.update(bodyData);
                // getValue holds an unsigned 32-bit value in a long, and the cast keeps its bit
                // pattern; for example, 0xCBF43926 is written as the int -873187034.
                int bodyChecksum = (int) checksum.getValue();
                // Header: version, body length, body CRC, package CRC, install time, type, name, app id
                dataDos.writeByte(7);
                dataDos.writeInt(bodyData.length);
                dataDos.writeInt(bodyChecksum);
                checksum.reset();
                // getBytes uses the platform default charset.
                checksum.update(this.context.getPackageName().getBytes());
                dataDos.writeInt((int) checksum.getValue());
                dataDos.writeInt(InstallTimeUtil.getInstallTime(this.context));
                dataDos.writeByte(this.dataType);
                String appName = this.payloadSource.getName();
                if (appName == null) {
                    appName = "";
                }
                // writeBytes keeps only the low 8 bits of each char and writes no length or
                // terminator before the app id.
                dataDos.writeBytes(appName);
                dataDos.writeInt(this.payloadSource.getAppId());
                dataDos.write(bodyData);
                dataDos.flush();
                // finish must run before end. A deflater passed in is not ended by the stream, and
                // ending it first would lose the pending output; the finally block below ends it.
                dos.finish();
                outputWriter.flush();
            }
        } finally {
            // Runs even if building the body throws, which releases the deflater's native memory.
            deflater.end();
        }
    }

    @Override
    public final boolean isDebuggable() {
        return this.appSettings.isDebuggable();
    }

    @Override
    public final byte[] buildRequestBody() {
        // The real body is streamed by writeTo; this method returns an empty array.
        return new byte[0];
    }

    @Override
    public final byte[] getSignature() {
        // May be null when the package lookup fails or there are no signatures.
        return PackageUtils.getSignatureBytes(this.context);
    }

    @Override
    public final byte getCipherType() {
        return Byte.MAX_VALUE;
    }

    @Override
    public final String getAppKey() {
        return null;
    }

    @Override
    public final String getAppId() {
        return "alexAnalytics";
    }

    @Override
    public final String getPlatformName(Context context) {
        return this.appSettings.getPlatformName();
    }

    @Override
    public final String getSecret() {
        return this.appSettings.getSecret();
    }

    @Override
    public final String getRegion(Context context) {
        return this.appSettings.getRegion();
    }

    @Override
    public final String getTimezoneId() {
        return this.appSettings.getTimezoneId();
    }

    @Override
    public final String getTraceId() {
        return this.appSettings.getTraceId();
    }
}
