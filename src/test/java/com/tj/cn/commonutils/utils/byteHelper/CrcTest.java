package com.tj.cn.commonutils.utils.byteHelper;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CrcTest {

    /** Modbus RTU "read one holding register at 0 of slave 1": CRC 0x0A84, low byte first. */
    @Test
    public void modbusReadRequestGetsItsKnownCrcLowByteFirst() {
        byte[] frame = {0x01, 0x03, 0x00, 0x00, 0x00, 0x01};
        assertArrayEquals(new byte[]{(byte) 0x84, 0x0A}, Crc.getCRC(frame, false));
        assertArrayEquals(new byte[]{0x0A, (byte) 0x84}, Crc.getCRC(frame, true));
    }

    /** A whole frame with its CRC appended checks to 0, the receiver's test of a Modbus frame. */
    @Test
    public void frameWithItsCrcAppendedChecksToZero() {
        byte[] payload = {0x01, 0x06, 0x00, 0x01, 0x00, 0x03};
        byte[] crc = Crc.getCRC(payload, false);
        byte[] frame = new byte[payload.length + 2];
        System.arraycopy(payload, 0, frame, 0, payload.length);
        System.arraycopy(crc, 0, frame, payload.length, 2);
        assertArrayEquals(new byte[]{0, 0}, Crc.getCRC(frame, false));
    }
}
