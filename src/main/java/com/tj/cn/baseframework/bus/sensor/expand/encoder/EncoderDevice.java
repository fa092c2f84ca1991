/*
 * Binds a named communication source to an encoder parsing strategy by handing both to the
 * SensorDevice constructor; it adds no behavior beyond a TAG constant.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class EncoderDevice extends SensorDevice {

    private final String TAG = "EncoderDevice";

    public EncoderDevice(String name, AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(name, absCommunication, multiSensorStrategy);
    }
}
