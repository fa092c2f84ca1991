/*
 * Broadcasts hall readings to HallObserver instances by wrapping each call in an ObserverNotify
 * passed to the inherited notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class HallSubject extends Subject<HallObserver> {

    public void notifyHall(final int speed,final int direction) {
        notifySubject(new ObserverNotify<HallObserver>() {
            @Override
            public void notify(HallObserver observer) {
                // The arguments reach the observer in the reverse of notifyHall's order: direction
                // first, then speed.
                observer.hallValue(direction,speed);
            }
        });
    }

    public void notifylength(final int distance,final float wheelspeed) {
        notifySubject(new ObserverNotify<HallObserver>() {
            @Override
            public void notify(HallObserver observer) {
                // The int goes to the first parameter of notifyLength and the float to the second.
                observer.notifyLength(distance,wheelspeed);
            }
        });
    }
}
