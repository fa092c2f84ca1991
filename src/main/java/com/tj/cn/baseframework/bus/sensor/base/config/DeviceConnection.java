package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * A device's link settings: the device (serial port path, CAN channel or host), the baud rate
 * (or port) and the serial type (0 full duplex, 1 half duplex).
 */
public class DeviceConnection {
    private String device;
    private int baudrate;
    private int type;

    public DeviceConnection(String device, int baudrate) {
        this(device, baudrate, 0);
    }

    public DeviceConnection(String device, int baudrate, int type) {
        this.device = device;
        this.baudrate = baudrate;
        this.type = type;
    }

    public String getDevice() {
        return device;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return device + ":" + baudrate;
    }
}
