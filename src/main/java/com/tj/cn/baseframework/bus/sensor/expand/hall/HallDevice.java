/*
 * A hall sensor device with no behaviour of its own: the name, communication link and parsing
 * strategy go unchanged to the SensorDevice constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class HallDevice extends SensorDevice {


    private final String TAG = "EncoderDevice";

    public HallDevice(String name, AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(name, absCommunication, multiSensorStrategy);
    }
}
