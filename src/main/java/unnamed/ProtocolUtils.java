/*
 * Serialization helpers for requests: null-aware FlatBuffers string offsets, a small UTF-8 JSON
 * summary of an upload request, and loading a Base64 key from the SDK preferences into
 * CipherParams.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.google.flatbuffers.FlatBufferBuilder;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class ProtocolUtils {
    /**
     * A string's offset in the builder; 0 (no field) for null.
     */
    public static int createString(FlatBufferBuilder builder, String value) {
        // Offset 0 matches the default that addOffset callers pass, so a null string leaves the
        // field unwritten.
        return value == null ? 0 : builder.createString(value);
    }

    /**
     * What the request knows of its connection, as JSON: app id, client address and network type.
     */
    public static byte[] serialize(AlexUploadRequest request) {
        try {
            JSONObject json = new JSONObject();
            json.put("app_id", request.getAppId());
            json.put("client_ip", request.clientIp);
            json.put("net_type", request.networkType);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any JSON failure gives an empty array, never null.
            return new byte[0];
        }
    }

    /**
     * A public key kept in the SDK's preferences under prefKey (Base64), or null.
     */
    public static CipherParams getCipherParams(android.content.Context context, String prefKey, byte keyType) {
        String stored = Prefs.getPreferences().getString(prefKey, null);
        // Missing and empty values both return null before any decoding.
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which the catch
            // turns into null.
            return new CipherParams(keyType, Base64.decode(stored, Base64.DEFAULT));
        } catch (Exception e) {
            return null;
        }
    }
}
