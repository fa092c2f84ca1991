package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the pressure of the first pressure sensor.
 */
public class PressureObserver implements Observer {

    public void notifyPressure(float pressure) {
    }
}
