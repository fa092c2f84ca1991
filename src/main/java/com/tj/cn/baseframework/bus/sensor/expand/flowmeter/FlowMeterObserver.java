package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the total (integer part) and the instant flow of the first flow meter.
 */
public class FlowMeterObserver implements Observer {

    public void notifyFmInteger(float integerValue) {
    }

    public void notifyFmSmall(float smallValue) {
    }
}
