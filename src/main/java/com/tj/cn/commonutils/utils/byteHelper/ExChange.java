package com.tj.cn.commonutils.utils.byteHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Builds and reads binary records. Numbers are written and read big-endian (network order), or
 * little-endian when the instance is made with littleEndian true. A string goes as a 4-byte
 * length followed by its UTF-8 bytes.
 */
public class ExChange {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset UTF16 = Charset.forName("UTF-16LE");

    private final ByteOrder order;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ExChange(boolean littleEndian) {
        this.order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    public void AddByte(byte b) {
        out.write(b);
    }

    /**
     * Appends the bytes, in reverse order when reverse is true.
     */
    public void AddBytes(byte[] bytes, boolean reverse) {
        if (bytes == null) {
            return;
        }
        if (reverse) {
            for (int i = bytes.length - 1; i >= 0; i--) {
                out.write(bytes[i]);
            }
        } else {
            out.write(bytes, 0, bytes.length);
        }
    }

    public void AddIntAsBytes(int value) {
        out.write(ByteBuffer.allocate(4).order(order).putInt(value).array(), 0, 4);
    }

    public void AddFloatAsBytes(float value) {
        out.write(ByteBuffer.allocate(4).order(order).putFloat(value).array(), 0, 4);
    }

    public void AddDoubleAsBytes(double value) {
        out.write(ByteBuffer.allocate(8).order(order).putDouble(value).array(), 0, 8);
    }

    /**
     * Appends the 4-byte length of the UTF-8 text and then the text; null counts as empty.
     */
    public void AddStringAsBytes(String value) {
        byte[] b = value == null ? new byte[0] : value.getBytes(UTF8);
        AddIntAsBytes(b.length);
        out.write(b, 0, b.length);
    }

    /**
     * Everything appended so far.
     */
    public byte[] GetAllBytes() {
        return out.toByteArray();
    }

    /**
     * The 4-byte int at offset.
     */
    public int BytestoInt(byte[] data, int offset) {
        return ByteBuffer.wrap(data, offset, 4).order(order).getInt();
    }

    /**
     * Text of len bytes at offset: UTF-8, or UTF-16LE when unicode is true.
     */
    public String BytestoString(byte[] data, int offset, int len, boolean unicode) {
        return new String(data, offset, len, unicode ? UTF16 : UTF8);
    }
}
