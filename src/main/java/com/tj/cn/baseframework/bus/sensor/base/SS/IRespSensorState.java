package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * Answer to a state query: called once for each device of each registered server.
 */
public interface IRespSensorState {
    void respSensorState(String serverKey, SensorDeviceState state);
}
