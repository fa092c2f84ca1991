package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Serial connection with its framing: parity (0 none, 1 odd, 2 even), data bits and stop bits.
 */
public class SerialConnection extends ConnectionParam {
    private int parity;
    private int dataBits;
    private int stopBits;

    public SerialConnection(String address, int parity, int dataBits, int stopBits) {
        super(address);
        this.parity = parity;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
    }

    public int getParity() {
        return parity;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }
}
