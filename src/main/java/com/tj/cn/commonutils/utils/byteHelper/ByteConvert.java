package com.tj.cn.commonutils.utils.byteHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Numbers from raw bytes in a given byte order.
 */
public class ByteConvert {

    /**
     * The IEEE-754 single at offset: bytes 00 00 80 3F little-endian give 1.0.
     */
    public static float toSingle(byte[] data, int offset, ByteOrder order) {
        return ByteBuffer.wrap(data, offset, 4).order(order).getFloat();
    }
}
