package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Observer of one device's states, raw streams and parsed frames. Every method does nothing, so
 * a subclass overrides only what it uses.
 */
public class SensorDeviceObserver implements Observer {

    public void deviceStateNotify(SensorDeviceState state) {
    }

    public void deviceStreamNotify(SensorDeviceStream stream) {
    }

    public void deviceFrameNotify(SensorDeviceFrame frame) {
    }
}
