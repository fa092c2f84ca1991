package com.tj.cn.commonutils.utils.byteHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteOrder;

import org.junit.Test;

public class ByteUtilsTest {

    /** Register values as the flow meter parsers take them from a reply at offset 3. */
    @Test
    public void modbusRegistersAreBigEndianAndUnsigned() {
        assertEquals(100000, ByteUtils.bytesToShort4(new byte[]{0x00, 0x01, (byte) 0x86, (byte) 0xA0}));
        assertEquals(65535, ByteUtils.bytesToShort2(new byte[]{(byte) 0xFF, (byte) 0xFF}));
        assertEquals(1000, ByteUtils.bytesToShort2(new byte[]{0x03, (byte) 0xE8}));
    }

    /** The terminal shows frames as spaced hex and reads them back with Hex.decodeHex. */
    @Test
    public void hexTextRoundTrips() {
        byte[] frame = {0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0A};
        String text = ByteUtils.bytesToHex(frame);
        assertEquals("01 03 00 00 00 01 84 0A", text);
        assertArrayEquals(frame, Hex.decodeHex(text.replace(" ", "").toCharArray()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void oddHexTextIsRefused() {
        Hex.decodeHex("ABC".toCharArray());
    }

    /** The inclinometer's angles: IEEE-754 singles, little-endian. */
    @Test
    public void littleEndianSingle() {
        byte[] bytes = {0x00, 0x00, (byte) 0x80, 0x3F, 0x00, 0x00, 0x20, (byte) 0xC1};
        assertEquals(1.0f, ByteConvert.toSingle(bytes, 0, ByteOrder.LITTLE_ENDIAN), 0f);
        assertEquals(-10.0f, ByteConvert.toSingle(bytes, 4, ByteOrder.LITTLE_ENDIAN), 0f);
    }

    /** Pile names "row-column" split at the first '-'. */
    @Test
    public void pileNameParts() {
        assertEquals("3", ByteUtils.substring(0, "3-15"));
        assertEquals("15", ByteUtils.substring(1, "3-15"));
    }
}
