/*
 * Binds a named communication source to a parsing strategy by handing both to the SensorDevice
 * constructor; it adds no behavior beyond that base class.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric2;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ElectricDevice2 extends SensorDevice {
    private static final String TAG="ElectricDevice2";

    public ElectricDevice2(String name, AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(name, absCommunication, multiSensorStrategy);
    }
}
