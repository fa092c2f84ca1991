/*
 * Binds a named communication object to a parsing strategy through SensorDevice, adding nothing;
 * it serves as the device type that MqttServer registers.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class MqttDevice extends SensorDevice {

    public MqttDevice(String name, AbsCommunication communication,
                      MultiSensorStrategy strategy) {
        super(name, communication, strategy);
    }



}
