package com.tj.cn.baseframework.bus.sensor.expand.radio;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * Radio (data link) device. It adds nothing to SensorDevice: the bridges write the differential
 * corrections to it, and whatever it receives goes out as a stream.
 */
public class RadioDevice extends SensorDevice {
    private static final String TAG = "RadioDevice";

    public RadioDevice(String key, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(key, communication, strategy);
    }
}
