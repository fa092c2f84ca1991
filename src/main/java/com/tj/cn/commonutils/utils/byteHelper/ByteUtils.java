package com.tj.cn.commonutils.utils.byteHelper;

/**
 * Register values of Modbus replies and hex text of frames.
 */
public class ByteUtils {

    /**
     * Upper-case hex of the bytes separated by single spaces: {0x01, 0x0A} gives "01 0A".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        char[] hex = Hex.encodeHex(bytes);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(hex[2 * i]).append(hex[2 * i + 1]);
        }
        return sb.toString();
    }

    /**
     * One 16-bit register, big-endian and unsigned: 03 E8 gives 1000, FF FF gives 65535.
     */
    public static int bytesToShort2(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /**
     * Two registers as one 32-bit signed int, high word first, big-endian: 00 01 86 A0 gives
     * 100000.
     */
    public static int bytesToShort4(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    /**
     * One side of a "row-column" name: part 0 is the text before the first '-', any other part
     * the text after it. "3-5" gives "3" and "5". A name without '-' throws.
     */
    public static String substring(int part, String value) {
        int i = value.indexOf('-');
        if (i < 0) {
            throw new IllegalArgumentException("no '-' in " + value);
        }
        return part == 0 ? value.substring(0, i) : value.substring(i + 1);
    }
}
