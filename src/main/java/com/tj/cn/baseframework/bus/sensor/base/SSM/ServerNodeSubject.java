/*
 * Turns each kind of device event (state, stream, frame) into a callback for notifySubject; the
 * callback calls the matching ServerNodeObserver method with the event, so a new event kind needs
 * both an observer method and a sender here.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;

/**
 * Forwards the device events a sensor node collects to the node's observers.
 */
public class ServerNodeSubject extends Subject<ServerNodeObserver> {

    /**
     * The parameter is final because the anonymous callback captures it.
     */
    public void notifyStateObserver(final SensorDeviceState state) {
        notifySubject(new ObserverNotify<ServerNodeObserver>() {
            @Override
            public void notify(ServerNodeObserver observer) {
                observer.notifyDeviceState(state);
            }
        });
    }

    /**
     * Same pattern as for state, routed to notifyDeviceStream.
     */
    public void notifyStreamObserver(final SensorDeviceStream stream) {
        notifySubject(new ObserverNotify<ServerNodeObserver>() {
            @Override
            public void notify(ServerNodeObserver observer) {
                observer.notifyDeviceStream(stream);
            }
        });
    }

    /**
     * Frames go to notifyDeviceFrame; an observer that does not override it ignores them.
     */
    public void notifyFrameObserver(final SensorDeviceFrame frame) {
        notifySubject(new ObserverNotify<ServerNodeObserver>() {
            @Override
            public void notify(ServerNodeObserver observer) {
                observer.notifyDeviceFrame(frame);
            }
        });
    }
}
