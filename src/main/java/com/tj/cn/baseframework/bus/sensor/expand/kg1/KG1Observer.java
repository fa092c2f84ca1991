package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the hammer values and the switch (ZhouZheng) state from KG1Subject.
 */
public class KG1Observer implements Observer {

    public void notifyHammer(int hammerType, int hammerCount, int hammerState, int hammerIndex, float hammerValue) {
    }

    public void notifyZhouZhengState(int state) {
    }
}
