/*
 * Sends a pressure value to observers: notifyPressure wraps it in an ObserverNotify, and the
 * inherited notifySubject applies it by calling each observer's notifyPressure with that value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class PressureSubject extends Subject<PressureObserver> {

    public void notifyPressure(final float pressure) {
        notifySubject(new ObserverNotify<PressureObserver>() {
            @Override
            public void notify(PressureObserver observer) {
                observer.notifyPressure(pressure);
            }
        });
    }
}
