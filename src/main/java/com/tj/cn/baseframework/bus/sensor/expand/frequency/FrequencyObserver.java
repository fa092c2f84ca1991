package com.tj.cn.baseframework.bus.sensor.expand.frequency;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the frequency converter values. Only notifyFrSelect is sent by FrequencySubject.
 */
public class FrequencyObserver implements Observer {

    public void notifyFrStart(int frequency) {
    }

    public void notifyFrSelect(int frequency) {
    }

    public void notifyFrStop(int frequency) {
    }

    public void notifyFrUpdata(int frequency) {
    }
}
