package com.tj.cn.commonutils.utils;

import static org.junit.Assert.assertEquals;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import org.junit.Test;

public class CheckSumTest {

    /**
     * The platform frame of SwIotServer: type, format and data, then the sum of all bytes, taken
     * unsigned and cut to 8 bits, then the tail 0x23.
     */
    @Test
    public void checksumIsTheLowByteOfTheUnsignedSum() {
        ExChange frame = new ExChange(false);
        frame.AddByte((byte) 0x01);
        frame.AddByte((byte) 0x00);
        frame.AddBytes(new byte[]{(byte) 0xFF, (byte) 0x80, 0x10}, false);
        // 0x01 + 0x00 + 0xFF + 0x80 + 0x10 = 0x190
        assertEquals((byte) 0x90, CheckSum.calculateChecksum(frame.GetAllBytes()));
    }
}
