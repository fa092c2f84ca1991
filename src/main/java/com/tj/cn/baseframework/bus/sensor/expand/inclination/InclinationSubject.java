/*
 * Each call builds an anonymous ObserverNotify that passes the four angle values to
 * InclinationObserver.notifyAngle and gives it to the inherited notifySubject. The class keeps no
 * state of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Forwards each corrected angle set to every registered InclinationObserver.
 */
public class InclinationSubject extends Subject<InclinationObserver> {

    public void notifyAngle(final float degreeX, final float degreeY, final float degreeZ, final float vertical) {
        notifySubject(new ObserverNotify<InclinationObserver>() {
            @Override
            public void notify(InclinationObserver observer) {
                observer.notifyAngle(degreeX, degreeY, degreeZ, vertical);
            }
        });
    }
}
