/*
 * Forwards one pressure value to observers: notifyPressure2 wraps it in an ObserverNotify, and
 * notifySubject hands that to the PressureObserver2 instances.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure2;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * <Pre>
 *     传感器观察被观察者类，提供通知观察者方法
 * </Pre>
 */
public class PressureSubject2 extends Subject<PressureObserver2> {

    public void notifyPressure2(final float pressure) {
        notifySubject(new ObserverNotify<PressureObserver2>() {
            @Override
            public void notify(PressureObserver2 observer) {
                observer.notifyPressure2(pressure);
            }
        });
    }

}
