package com.tj.cn.baseframework.bus.sensor.expand.pressure2;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the pressure of the second pressure sensor.
 */
public class PressureObserver2 implements Observer {

    public void notifyPressure2(float pressure) {
    }
}
