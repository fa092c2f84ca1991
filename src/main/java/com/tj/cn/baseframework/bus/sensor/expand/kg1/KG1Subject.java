/*
 * Each method captures its final parameters in an anonymous ObserverNotify that calls the
 * same-named KG1Observer method, and passes it to the inherited notifySubject. The class keeps no
 * fields.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Forwards the KG1 values to every registered KG1Observer.
 */
public class KG1Subject extends Subject<KG1Observer> {

    /**
     * All five hammer values go out in a single call, so an observer receives them together as one
     * set.
     */
    public void notifyHammer(final int hammerType, final int hammerCount, final int hammerState,
                             final int hammerIndex, final float hammerValue) {
        notifySubject(new ObserverNotify<KG1Observer>() {
            @Override
            public void notify(KG1Observer observer) {
                observer.notifyHammer(hammerType, hammerCount, hammerState, hammerIndex, hammerValue);
            }
        });
    }

    public void notifyZhouZhengState(final int state) {
        notifySubject(new ObserverNotify<KG1Observer>() {
            @Override
            public void notify(KG1Observer observer) {
                observer.notifyZhouZhengState(state);
            }
        });
    }
}
