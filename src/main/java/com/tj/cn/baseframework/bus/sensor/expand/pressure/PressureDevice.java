/*
 * Combines a mark, a communication channel and a parsing strategy into a pressure device by
 * passing all three unchanged to the SensorDevice constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class PressureDevice extends SensorDevice {
    public PressureDevice(String mark, AbsCommunication imp, MultiSensorStrategy sensorStrategy) {
        super(mark, imp, sensorStrategy);
    }
}
