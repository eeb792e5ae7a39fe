/*
 * Turns an OkHttp response into a ParseResult. It checks the status, then reads the frame that
 * CompressedBodyRequest writes: type byte, length, CRC32, body. It records a transfer rate in
 * shared preferences, checks the CRC, decodes the body through EncodingInputStream and passes the
 * bytes to the subclass's decode. setRequest must be called first with a CompressedBodyRequest,
 * because both the expected encoding type and the cipher come from it.
 */
package unnamed;

import okio.BufferedSource;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

public abstract class FlatBufferParser<T> extends BaseResponseHandler<T> {

  private String tag;
  protected Context context;

  public FlatBufferParser(Context context) {
    this.context = context;
  }

  public abstract T decode(ByteBuffer bb);

  /**
   * Returns a ParseResult with the entity, or an empty ParseResult when decoding throws or decode
   * returns null.
   */
  private ParseResult<T> parseBody(byte[] bodyData) {
    // The cast is not guarded here; a ClassCastException reaches parseResponse's catch, which then
    // returns its -3 result.
    CompressedBodyRequest compressedBodyRequest = (CompressedBodyRequest) request;
    byte cipherType = compressedBodyRequest.getCipherType();
    EncodingInputStream zeusCipherInputStream = new EncodingInputStream(
        new ByteArrayInputStream(bodyData), cipherType);
    try {
      T entity = null;
      try {
        byte[] responseBuf = IoUtils.toByteArray(zeusCipherInputStream);
        ByteBuffer bb = ByteBuffer.wrap(responseBuf);
        entity = decode(bb);
        if (entity != null) {
          return new ParseResult<>(entity);
        }
      } catch (Exception e) {
      }
    } finally {
      try {
        zeusCipherInputStream.close();
      } catch (IOException e) {
      }
    }
    return new ParseResult<>();
  }

  /**
   * Starts from a -3 result that carries the HTTP code, and returns it unchanged on a type
   * mismatch, a CRC mismatch or any exception.
   */
  private ParseResult<T> parseResponse(okhttp3.Response acResponse) {
    ParseResult result;

    result = new ParseResult<>(-3, acResponse.code());

    BufferedSource source = acResponse.body().source();
    byte[] bodyData;
    try {
      CompressedBodyRequest compressedBodyRequest = (CompressedBodyRequest) request;
      byte encodingType = source.readByte();
      if (encodingType != compressedBodyRequest.getEncodingType()) {
        return result;
      }
      int bodySize = source.readInt();
      // The mask turns the stored signed int into the unsigned range of CRC32.getValue, so -1
      // becomes 4294967295 and the comparison below can match.
      long crc32Code = source.readByteString(4).asByteBuffer().getInt() & 0xFFFFFFFFL;
      bodyData = new byte[bodySize];
      source.readFully(bodyData);

      long time = System.currentTimeMillis() - acResponse.sentRequestAtMillis();
      // A zero or negative elapsed time is clamped to 1 ms, so the division below never divides by
      // zero.
      if (time <= 0) {
        time = 1;
      }

      final long totalTime = time;
      // 9 = 类型(1) + 长度(4) + crc(4)
      int rateInKBperSec = (int) ((bodyData.length + 9) * 1.0f / totalTime);
      Context context = compressedBodyRequest.getContext();

      String bizUrl = compressedBodyRequest.createUrl().toString();
      String keyLastTime = PrefKeyUtils.buildKey(bizUrl, "pref_l_t_rate");
      SharedPreferences sp = SharedPrefsProvider.getPrefs(context, "pref_session_stat");
      // The rate is stored under a key built from the request URL before the CRC is checked, so it
      // is recorded even when the body is later rejected.
      sp.edit().putInt(keyLastTime, rateInKBperSec).apply();

      CRC32 crc32 = new CRC32();
      crc32.update(bodyData);
      long responseCRC32Code = crc32.getValue();
      if (responseCRC32Code != crc32Code) {
        return result;
      }

      result = parseBody(bodyData);
      // The HTTP code is copied onto the result from parseBody, which does not set it itself.
      result.code = acResponse.code();
    } catch (Exception e) {
    }

    return result;
  }

  @Override
  public final ParseResult<T> parse(okhttp3.Response response) {
    ParseResult result;
    // Non-2xx responses give a -2 result without reading the body.
    if (!response.isSuccessful()) {
      result = new ParseResult<>(-2, response.code());
    } else {
      result = parseResponse(response);
    }
    return result;
  }

  @Override
  protected final void setTag(String url) {
    tag = "Zeus.FlatBufferParser." + url;
  }
}
