/*
 * Names a flow meter device and binds it to a communication channel and a parser strategy, passing
 * both straight to SensorDevice with no behaviour of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter2;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 流量计设备
 */
public class FlowMeterDevice2 extends SensorDevice {
    private static final String TAG = "FlowMeterDevice2";

    public FlowMeterDevice2(String name, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(name, communication, strategy);
    }
}
