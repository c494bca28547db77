/*
 * Holds either a key/value table pair or a byte key and applies the matching ByteCodec routine to
 * byte arrays; the constructor used fixes the mode.
 */
package unnamed;

public final class ByteTransform extends Frame {
  private int mode;

  private int[] keys;

  private int[] values;

  private byte[] data;

  public ByteTransform(int[] keys, int[] values) {
    this.keys = keys;
    this.values = values;
    mode = 0;
  }

  public ByteTransform(byte[] data) {
    this.data = data;
    mode = 1;
  }

  public final byte[] transform(byte[] bytes) {
    // 不能同时使用
    if (mode == 0)
      return ByteCodec.applyTables(bytes, keys, values);
    else if (mode == 1)
      return ByteCodec.applyKey(bytes, data);
    return null;
  }
}
