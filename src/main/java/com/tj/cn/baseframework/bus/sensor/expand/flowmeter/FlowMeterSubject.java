/*
 * Wraps each flow reading in an ObserverNotify calling notifyFmInteger or notifyFmSmall on every
 * FlowMeterObserver, handing it to the base Subject; the value is captured as a final parameter so
 * each callback carries its own reading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class FlowMeterSubject extends Subject<FlowMeterObserver> {

    public void notifyFmInteger(final float integerValue) {
        this.notifySubject(new ObserverNotify<FlowMeterObserver>() {
            @Override
            public void notify(FlowMeterObserver observer) {
                observer.notifyFmInteger(integerValue);
            }
        });
    }

    public void notifyFmSmall(final float smallValue) {
        this.notifySubject(new ObserverNotify<FlowMeterObserver>() {
            @Override
            public void notify(FlowMeterObserver observer) {
                observer.notifyFmSmall(smallValue);
            }
        });
    }
}
