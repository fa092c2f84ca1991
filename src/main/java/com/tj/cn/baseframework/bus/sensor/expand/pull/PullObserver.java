package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the pull value from PullSubject.
 */
public class PullObserver implements Observer {

    public void notifyPull(float pull) {
    }
}
