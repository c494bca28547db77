package unnamed;

/**
 * Recolours a sprite file. Its bytes are a PNG whose PLTE chunk holds the palette, three bytes
 * (r, g, b) per entry; colours are 0xRRGGBB.
 */
public final class ByteCodec {
    /**
     * Every palette entry equal to keys[i] becomes values[i]; the chunk's CRC is rewritten.
     */
    public static byte[] applyTables(byte[] bytes, int[] keys, int[] values) {
        // chunks follow the 8-byte signature: length, type, data, CRC
        int pos = 8;
        // Each skipped chunk adds its data length plus 12 bytes for the length, type and CRC
        // fields.
        while (!new String(bytes, pos + 4, 4).equals("PLTE"))
            pos += number(bytes, pos, 4) + 12;
        // end is just past the palette data, where the CRC starts; a two-entry palette has length
        // 6, so its data runs from pos + 8 to pos + 14.
        int end = pos + 8 + number(bytes, pos, 4);
        for (int p = pos + 8; p < end; p += 3) {
            for (int i = 0; i < keys.length; i++) {
                // The break stops each entry after its first match, so a swap such as A to B and B
                // to A works.
                if (number(bytes, p, 3) == keys[i]) {
                    bytes[p] = (byte) (values[i] >> 16);
                    bytes[p + 1] = (byte) (values[i] >> 8);
                    bytes[p + 2] = (byte) values[i];
                    break;
                }
            }
        }
        // CRC-32 of the chunk's type and data
        int crc = -1;
        // The CRC covers the type and data but not the length field.
        for (int p = pos + 4; p < end; p++) {
            crc ^= bytes[p] & 0xff;
            for (int k = 0; k < 8; k++)
                crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
        }
        // The CRC is stored big-endian right after the data, inverted as CRC-32 requires.
        for (int k = 0; k < 4; k++)
            bytes[end + k] = (byte) (~crc >> (24 - 8 * k));
        return bytes;
    }

    /**
     * key is a colour slot's table: pairs of colours, three bytes each, the old one first.
     */
    public static byte[] applyKey(byte[] bytes, byte[] key) {
        // Trailing bytes short of a full six-byte pair are ignored, so a 13-byte key gives two
        // pairs.
        int[] keys = new int[key.length / 6];
        int[] values = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = number(key, i * 6, 3);
            values[i] = number(key, i * 6 + 3, 3);
        }
        return applyTables(bytes, keys, values);
    }

    // the n bytes at off as one big-endian number
    private static int number(byte[] b, int off, int n) {
        int value = 0;
        for (int i = 0; i < n; i++)
            value = value << 8 | b[off + i] & 0xff;
        return value;
    }
}
