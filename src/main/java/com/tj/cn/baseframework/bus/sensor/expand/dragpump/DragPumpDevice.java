/*
 * Binds a communication channel and a parsing strategy to a drag pump device name, passing all
 * three straight to SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class DragPumpDevice extends SensorDevice {
    private static final String TAG = "DragPumpDevice";
    public DragPumpDevice(String deviceName, AbsCommunication imp, MultiSensorStrategy multiSensorStrategy) {
        super(deviceName, imp, multiSensorStrategy);
    }
}
