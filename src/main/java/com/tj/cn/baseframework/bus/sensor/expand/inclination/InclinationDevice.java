/*
 * Binds a data source and a parsing strategy into a SensorDevice under a server name and adds no
 * behaviour of its own; InclinationServer builds one per connection and registers it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class InclinationDevice extends SensorDevice {
    private static final String TAG = "InclinationDevice";

    public InclinationDevice(String serverName, AbsCommunication communication, MultiSensorStrategy sensorStrategy) {
        super(serverName, communication, sensorStrategy);
    }
}
