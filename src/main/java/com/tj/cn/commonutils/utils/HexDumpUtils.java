/*
 * Reads four big-endian bytes as an int and reinterprets them as a float rounded to two decimals.
 */
package com.tj.cn.commonutils.utils;

public class HexDumpUtils {
    public static float getFloat(byte[] bArray, int offset) {
        int asInt = getInt(bArray, offset);
        float asFloat = Float.intBitsToFloat(asInt);
        // 3.14159 becomes 314.159, rounds to 314, and returns 3.14.
        return (float) Math.round(asFloat * 100) / 100;
    }

    public static int getInt(byte[] bArray, int offset) {
        //由高位到低位
        int ret = (bArray[offset] << 24) & 0xFF000000
                | (bArray[offset + 1] << 16) & 0xFF0000
                | (bArray[offset + 2] << 8) & 0xFF00;
        return bArray[offset + 3] & 0xFF | ret;
    }
}
