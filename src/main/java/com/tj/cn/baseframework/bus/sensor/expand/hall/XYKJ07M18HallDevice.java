/*
 * A hall sensor device that passes its name, communication link and parsing strategy unchanged to
 * the SensorDevice constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class XYKJ07M18HallDevice extends SensorDevice {
    public XYKJ07M18HallDevice(String name, AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(name, absCommunication, multiSensorStrategy);
    }
}
