/*
 * Fans a voltage out to observers: notifyElectric wraps the value in an ObserverNotify that
 * notifySubject applies to ElectricObserver2 instances by calling notifyElectric2.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric2;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class ElectricSubject2 extends Subject<ElectricObserver2> {
    public void notifyElectric(final float electric) {
        notifySubject(new ObserverNotify<ElectricObserver2>() {
            @Override
            public void notify(ElectricObserver2 observer) {
                observer.notifyElectric2(electric);
            }
        });
    }
}
