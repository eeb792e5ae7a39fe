/*
 * Pairs a key type byte with public key bytes; SessionRequest uses them to wrap its AES key, and
 * the type becomes the version field.
 */
package unnamed;

//加密参数
public final class CipherParams {

  public final byte keyType;      // 公钥类型
  public final byte[] keyData;    // 公钥

  public CipherParams(byte keyType, byte[] keyData) {
    this.keyType = keyType;
    this.keyData = keyData;
  }

  /**
   * Returns an empty string, so printing an instance shows none of its key bytes.
   */
  @Override
  public final String toString() {
    return "";
  }
}
