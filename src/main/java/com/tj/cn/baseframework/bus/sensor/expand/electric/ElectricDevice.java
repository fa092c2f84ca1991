/*
 * Binds a communication channel and a parsing strategy to an electric meter device name, passing
 * all three straight to SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ElectricDevice extends SensorDevice {
    private static final String TAG = "ElectricDevice2";
    public ElectricDevice(String deviceName, AbsCommunication imp, MultiSensorStrategy multiSensorStrategy) {
        super(deviceName, imp, multiSensorStrategy);
    }
}
