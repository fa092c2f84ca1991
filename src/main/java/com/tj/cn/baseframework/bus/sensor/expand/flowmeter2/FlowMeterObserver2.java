package com.tj.cn.baseframework.bus.sensor.expand.flowmeter2;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the total and the instant flow of the second flow meter.
 */
public class FlowMeterObserver2 implements Observer {

    public void notifyFmInteger2(float integerValue) {
    }

    public void notifyFmSmall2(float smallValue) {
    }
}
