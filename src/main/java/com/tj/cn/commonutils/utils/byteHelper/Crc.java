package com.tj.cn.commonutils.utils.byteHelper;

/**
 * CRC-16/MODBUS: polynomial 0xA001 (reflected 0x8005), initial value 0xFFFF. Over 01 03 00 00 00
 * 01 it is 0x0A84, sent on the wire low byte first: 84 0A.
 */
public class Crc {

    /**
     * The CRC value of all bytes.
     */
    public static int getCRC16(byte[] data) {
        return getCRC16(data, 0, data.length);
    }

    /**
     * The CRC value of len bytes from offset.
     */
    public static int getCRC16(byte[] data, int offset, int len) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 1) != 0) {
                    crc = (crc >>> 1) ^ 0xA001;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * The two CRC bytes to append to a frame: low byte first as Modbus sends them, or high byte
     * first when highFirst is true.
     */
    public static byte[] getCRC(byte[] data, boolean highFirst) {
        int crc = getCRC16(data);
        byte lo = (byte) (crc & 0xFF);
        byte hi = (byte) ((crc >> 8) & 0xFF);
        return highFirst ? new byte[]{hi, lo} : new byte[]{lo, hi};
    }
}
