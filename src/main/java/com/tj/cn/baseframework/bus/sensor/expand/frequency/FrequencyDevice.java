/*
 * A frequency sensor device that adds no behaviour of its own: it passes its name, communication
 * link and parsing strategy straight to the SensorDevice constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.frequency;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class FrequencyDevice extends SensorDevice {


    private static final String TAG = "FrequencyDevice";
    public FrequencyDevice(String name, AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(name, absCommunication, multiSensorStrategy);
    }
}
