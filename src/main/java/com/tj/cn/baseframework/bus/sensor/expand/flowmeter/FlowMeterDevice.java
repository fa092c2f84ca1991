/*
 * Binds an id, a transport and a flow meter parser strategy by passing all three to SensorDevice,
 * adding no behavior of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class FlowMeterDevice extends SensorDevice {

    private static final String TAG = "FowMeterDevice";

    public FlowMeterDevice(String id, AbsCommunication absCommunication, MultiSensorStrategy sensorStrategy) {
        super(id, absCommunication, sensorStrategy);
    }

}
