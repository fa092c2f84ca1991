package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;

/**
 * Observer of every device of every server registered on a sensor node. Every method does
 * nothing, so a subclass overrides only what it uses.
 */
public class ServerNodeObserver implements Observer {

    public void notifyDeviceState(SensorDeviceState sensorState) {
    }

    public void notifyDeviceStream(SensorDeviceStream sensorStream) {
    }

    public void notifyDeviceFrame(SensorDeviceFrame sensorFrame) {
    }
}
