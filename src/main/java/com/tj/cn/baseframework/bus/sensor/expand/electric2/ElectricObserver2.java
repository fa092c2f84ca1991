package com.tj.cn.baseframework.bus.sensor.expand.electric2;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the filtered electric value of the second electric sensor.
 */
public class ElectricObserver2 implements Observer {

    public void notifyElectric2(float electric) {
    }
}
