/*
 * Broadcasts a pull reading: notifyPull wraps the value in an ObserverNotify, and notifySubject
 * applies it to each PullObserver, calling that observer's notifyPull.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class PullSubject extends Subject<PullObserver> {

    public void notifyPull(float pull) {
        notifySubject(new ObserverNotify<PullObserver>() {
            @Override
            public void notify(PullObserver observer) {
                observer.notifyPull(pull);
            }
        });
    }

}
