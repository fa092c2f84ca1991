/*
 * Each method wraps its device event in an ObserverNotify and hands it to the inherited
 * notifySubject. The three methods differ only in which SensorDeviceObserver callback the wrapper
 * invokes.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Sends a device's states, streams and frames to its observers.
 */
public class SensorDeviceSubject extends Subject<SensorDeviceObserver> {

    /**
     * state is final so the anonymous ObserverNotify can capture it. It is passed on uncopied, so
     * every observer called gets the same instance and sees changes made by earlier observers.
     */
    public void notifyStateObserver(final SensorDeviceState state) {
        notifySubject(new ObserverNotify<SensorDeviceObserver>() {
            @Override
            public void notify(SensorDeviceObserver observer) {
                observer.deviceStateNotify(state);
            }
        });
    }

    public void notifyStreamObserver(final SensorDeviceStream stream) {
        notifySubject(new ObserverNotify<SensorDeviceObserver>() {
            @Override
            public void notify(SensorDeviceObserver observer) {
                observer.deviceStreamNotify(stream);
            }
        });
    }

    public void notifyFrameObserver(final SensorDeviceFrame frame) {
        notifySubject(new ObserverNotify<SensorDeviceObserver>() {
            @Override
            public void notify(SensorDeviceObserver observer) {
                observer.deviceFrameNotify(frame);
            }
        });
    }
}
