/*
 * Wraps a frequency select value in an ObserverNotify and hands it to the inherited notifySubject.
 * The callback calls notifyFrSelect on each observer it is applied to.
 */
package com.tj.cn.baseframework.bus.sensor.expand.frequency;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class FrequencySubject extends Subject<FrequencyObserver> {

    public void notifyFmSelect(final int frselect) {
        notifySubject(new ObserverNotify<FrequencyObserver>() {
            @Override
            public void notify(FrequencyObserver observer) {
                observer.notifyFrSelect(frselect);
            }
        });
    }

}
