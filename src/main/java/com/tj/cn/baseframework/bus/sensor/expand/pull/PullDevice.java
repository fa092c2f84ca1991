/*
 * Adds no behaviour to SensorDevice; the constructor hands its key, communication link and
 * strategy unchanged to the base class.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class PullDevice extends SensorDevice {
    public PullDevice(String key, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(key, communication, strategy);
    }
}
