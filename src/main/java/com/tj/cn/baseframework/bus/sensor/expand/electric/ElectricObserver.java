package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the filtered electric value of the first electric sensor.
 */
public class ElectricObserver implements Observer {

    public void notifyElectric(float electric) {
    }
}
