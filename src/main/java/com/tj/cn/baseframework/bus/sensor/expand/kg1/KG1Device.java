/*
 * Binds the "KG1" key to a communication channel and a KG1Strategy; all behavior comes from
 * SensorDevice, and KG1Server builds one for the chosen transport.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class KG1Device extends SensorDevice {
    private final static String TAG = "Laser1Device";

    public KG1Device(String key, AbsCommunication communication, MultiSensorStrategy multiSensorStrategy) {
        super(key, communication, multiSensorStrategy);
    }
}
