/*
 * Builds a sensor server for a radio link. With serial-port transport it opens an ImpSerialPort
 * keyed "RADIO" and registers a RadioDevice under that key with a null strategy; this is the key
 * DiffSDKOutputBridge looks up. Other transports leave device null.
 */
package com.tj.cn.baseframework.bus.sensor.expand.radio;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class RadioServer extends SensorServer {
    private RadioDevice device;

    public RadioServer(String keeper) {
        super(keeper);
    }

    public RadioServer(String keeper, ConnectionParam dParam, DeviceTransEnum deviceType) {
        this(keeper);
        if (deviceType == DeviceTransEnum.SerialPort) {
            AbsCommunication ac = new ImpSerialPort("RADIO", dParam);
            device = new RadioDevice("RADIO", ac, null);
            registerDevice(device);
        }
    }
}
