/*
 * Sensor server that, on construction, wraps the given connection parameters in a CAN data source
 * named "CAN0_INIT" and registers one CanInitDevice, which has no parser, on it.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;

public class CanInitServer  extends SensorServer {

    public CanInitServer(String s, ConnectionParam connectionParam) {
        super(s);
        ImpCan impCan = new ImpCan("CAN0_INIT", connectionParam);
        CanInitDevice canInitDevice = new CanInitDevice("CAN0_INIT", impCan, null);
        registerDevice(canInitDevice);
    }
}
