/*
 * Adds every byte as an unsigned value and keeps the low eight bits, so bytes 0xFF and 0x02 sum to
 * 0x101 and give 0x01.
 */
package com.tj.cn.commonutils.utils;

public class CheckSum {

    /*
     * 累加和校验：所有字节无符号相加，取低8位
     */
    public static byte calculateChecksum(byte[] data) {
        int checksumSum = 0;
        for (int i = 0; i < data.length; i++) {
            checksumSum += (data[i] & 0xFF);
        }
        return (byte) (checksumSum & 0xFF);
    }
}
