/*
 * SensorDevice subclass that adds only a log tag; its connection, parsing and lifecycle behaviour
 * all come from SensorDevice, built from the given key, communication source and strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ServerDevice extends SensorDevice {

    private static final String TAG = "ServerDevice";

    public ServerDevice(String key, AbsCommunication comm, MultiSensorStrategy proto) {
        super(key, comm, proto);
    }
}
