/*
 * Fans each topic out to the subscribed observers: both methods wrap the matching MqttObserver
 * callback in an ObserverNotify and hand it to Subject.notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Passes the topic of each received message on to every MqttObserver.
 */
public class MqttSubject extends Subject<MqttObserver> {

    public void onSuccess(final String topic) {
        // The topic is captured as final, so the callback can still use it whenever notifySubject
        // runs it.
        notifySubject(new ObserverNotify<MqttObserver>() {
            @Override
            public void notify(MqttObserver observer) {
                observer.onSuccess(topic);
            }
        });
    }

    public void onError(final String topic) {
        notifySubject(new ObserverNotify<MqttObserver>() {
            @Override
            public void notify(MqttObserver observer) {
                observer.onError(topic);
            }
        });
    }
}
