/*
 * Sensor device for the "TRANS" channel that adds no behaviour of its own; it passes the channel,
 * the communication source and the parser strategy straight to SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.trans;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class TransDevice extends SensorDevice {
    private static final String TAG = "TransDevice";

    public TransDevice(String ch, AbsCommunication na,
                       MultiSensorStrategy strategy) {
        super(ch, na, strategy);
    }
}
