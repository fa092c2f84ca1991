/*
 * Wraps a byte array and renders it as spaced upper-case hex pairs for logs and display. A null
 * array prints as the empty string.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Raw bytes. toString gives upper-case hex pairs separated by single spaces, e.g. "41 42".
 */
public class ByteWrapper extends Wrapper {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private byte[] bytes;

    public ByteWrapper() {
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        if (bytes == null) {
            return "";
        }
        // Each byte takes two hex digits plus one separator, so three characters per byte is
        // enough capacity.
        StringBuilder builder = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            // The mask undoes sign extension: byte 0xAB (-85) shifted right by 4 gives -6, and -6
            // & 0x0F is 0xA, so the pair printed is "AB".
            builder.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return builder.toString();
    }
}
