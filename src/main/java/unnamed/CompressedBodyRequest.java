/*
 * Frames a request body for OkHttp. The body comes from buildRequestBody, is raw-deflated, then
 * passed through an EncodingOutputStream chosen by getCipherType. It is written as a 9-byte header
 * (encoding type, length, CRC32) plus optional extra bytes. FlatBufferParser reads the same
 * framing back, using the same getEncodingType and getCipherType from the bound request.
 */
package unnamed;

import okhttp3.MediaType;
import okio.BufferedSink;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public abstract class CompressedBodyRequest extends BodyRequest {

  private final Context context;
  private final String appId;

  public abstract byte getEncodingType();

  public CompressedBodyRequest(Context context, String appId) {
    this.context = context;
    this.appId = appId;
  }

  /**
   * Returns null instead of throwing when compressing or encoding fails; BuildException from
   * buildRequestBody still propagates.
   */
  private byte[] buildCompressedBody() throws BuildException {
    byte[] requestBuf = null;
    byte[] compressedBuf = null;

    requestBuf = buildRequestBody();

    byte cipherType = getCipherType();
    // The second argument selects raw deflate with no zlib header or trailer, at the highest
    // compression level.
    Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
    ByteArrayOutputStream baEntityOutputStream = new ByteArrayOutputStream();
    // Bytes are deflated first, and the deflated bytes then go through the encoding stream, so the
    // CRC in writeTo covers the encoded output.
    DeflaterOutputStream defOutputStream = new DeflaterOutputStream(
        new EncodingOutputStream(baEntityOutputStream, cipherType), deflater);
    try {
      defOutputStream.write(requestBuf);
      defOutputStream.flush();
      // finish writes the remaining deflate data; reading the array before this would give an
      // incomplete stream.
      defOutputStream.finish();
      compressedBuf = baEntityOutputStream.toByteArray();
    } catch (Exception e) {
    } finally {
      IntentUtils.closeQuietly(defOutputStream);
      // Because the Deflater was supplied by the caller, closing the stream does not end it, so
      // its native memory is released here.
      deflater.end();
    }
    return compressedBuf;
  }

  public abstract byte getCipherType();

  public abstract byte[] buildRequestBody()
      throws BuildException;

  @Override
  public String getAppId() {
    return appId;
  }

  public Context getContext() {
    return context;
  }

  @Override
  public final MediaType getContentType() {
    return MediaType.parse("application/octet-stream");
  }

  @Override
  public void writeTo(BufferedSink writer)
      throws IOException {
    byte[] body = buildCompressedBody();
    // A null body means compression failed, and it is reported as a build failure.
    if (body == null) {
      throw new BuildException("buildBody is null");
    }

    CRC32 crcer = new CRC32();
    crcer.update(body);
    // The unsigned 32-bit CRC is narrowed to int so writeInt stores its 4 bytes; the parser masks
    // it back to unsigned.
    int crc32Code = (int) crcer.getValue();

    // Header layout: 1 type byte, 4-byte big-endian length, 4-byte CRC, then writeExtra output,
    // then the body. A 100-byte body with no extra bytes gives 109 bytes in all.
    writer.writeByte(getEncodingType());
    writer.writeInt(body.length);
    writer.writeInt(crc32Code);
    writeExtra(writer);
    writer.write(body);

    long byteCount = writer.buffer().size();

    // createUrl is only reached when a listener with a handler is set; it builds and caches the
    // URL if that has not happened yet.
    if (listener != null && listener.handler != null) {
      createUrl();
    }

    writer.flush();
  }

  /**
   * Hook for bytes placed between the header and the body; it writes nothing by default.
   */
  public void writeExtra(BufferedSink writer) {
  }
}
