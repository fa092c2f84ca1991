/*
 * An observer with empty hall handlers. Subclasses override hallValue or notifyLength to receive
 * values.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.Observer;

public class HallObserver implements Observer {

    public void hallValue(int direction,int speed) {
    }
    public void notifyLength(int wheelspeed,float real){}
}
