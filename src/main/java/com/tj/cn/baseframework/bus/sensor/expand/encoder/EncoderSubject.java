/*
 * Wraps each encoder reading in an ObserverNotify that calls the matching EncoderObserver method
 * and hands it to the base Subject's notifySubject. The values are captured as final parameters,
 * so each callback delivers the reading it was built with.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class EncoderSubject extends Subject<EncoderObserver> {

    /**
     * EncoderServer calls this before notifyLength for the same count.
     */
    public void notifyEncoder(final int encoder) {
        this.notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.notifyEncoder(encoder);
            }
        });
    }

    public void notifyLength(final float length) {
        this.notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.notifyLength(length);
            }
        });
    }

    public void NotifyHight(final double hight,final int cunt) {
        this.notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.NotifyHight(hight,cunt);
            }
        });
    }
}
