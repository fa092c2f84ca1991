/*
 * SensorDevice subclass with no added behaviour; everything comes from SensorDevice, built from
 * the given key, communication and strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class TcpSysDevice extends SensorDevice {

    public TcpSysDevice(String key, AbsCommunication comm, MultiSensorStrategy proto) {
        super(key, comm, proto);
    }

}
