package com.tj.cn.commonutils.utils.byteHelper;

/**
 * Hex text to bytes and back.
 */
public class Hex {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Bytes of hex digits, two per byte: "4142" gives {0x41, 0x42}. An odd count or a non-hex
     * character throws IllegalArgumentException.
     */
    public static byte[] decodeHex(char[] data) {
        if ((data.length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of hex characters");
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0, j = 0; j < data.length; i++) {
            int hi = toDigit(data[j++], j);
            int lo = toDigit(data[j++], j);
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * Upper-case hex digits of the bytes, two per byte, no separator.
     */
    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            out[j++] = DIGITS[(data[i] >> 4) & 0x0F];
            out[j++] = DIGITS[data[i] & 0x0F];
        }
        return out;
    }

    private static int toDigit(char ch, int index) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hex character " + ch + " at index " + (index - 1));
        }
        return digit;
    }
}
