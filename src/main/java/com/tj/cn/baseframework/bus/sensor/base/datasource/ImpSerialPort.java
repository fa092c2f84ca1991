package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.serial.SerialChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.serialcp.CpUratChannel;

/**
 * Data source on a serial port; the address is "device:baudrate". Serial type 1 (half duplex,
 * RS-485) goes through the vendor UART channel, which drives the line direction; any other type
 * through the plain serial port channel.
 */
public class ImpSerialPort extends AbsCommunication {

    public ImpSerialPort(String name, ConnectionParam param) {
        super(name, param, param.getSerialType() == 1 ? CpUratChannel.class : SerialChannel.class);
    }
}
