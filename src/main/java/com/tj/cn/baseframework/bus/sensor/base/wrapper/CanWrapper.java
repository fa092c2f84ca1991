package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * One CAN frame: its identifier and up to 8 data bytes. method is the CAN command the frame is
 * carried with (CANCmdEnum.SEND for a data frame).
 */
public class CanWrapper extends Wrapper {
    private int canId;
    private byte[] data;

    public CanWrapper(int method, int canId, byte[] data) {
        super(method);
        this.canId = canId;
        this.data = data == null ? new byte[0] : data;
    }

    public int getCanId() {
        return canId;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Identifier in hex, '#', then the data bytes in hex, e.g. "581#2C 01".
     */
    @Override
    public String toString() {
        ByteWrapper bytes = new ByteWrapper();
        bytes.setBytes(data);
        return Integer.toHexString(canId).toUpperCase() + "#" + bytes.toString();
    }
}
