/*
 * Registry of sync observers keyed by a string, one per key, where each notify method passes the
 * given string to every registered observer; SysServer.reduce calls notifySysDisconnectOk with a
 * car key.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import java.util.Collection;
import java.util.HashMap;

/**
 * 发布者
 */
public class SysTrackSubject {

    private HashMap<String, SysTrackObserver> observers = new HashMap<String, SysTrackObserver>();

    public void addObserver(String key, SysTrackObserver obs) {
        observers.put(key, obs);
    }

    public void removeObserver(String key) {
        observers.remove(key);
    }

    public void notifySysConnectOk(String address) {

        Collection<SysTrackObserver> temp = observers.values();
        for (SysTrackObserver obs : temp) {
            obs.sysConnectOk(address);
        }
    }

    public void notifySysDisconnectOk(String address) {

        Collection<SysTrackObserver> temp = observers.values();
        for (SysTrackObserver obs : temp) {
            obs.sysDisconnectOk(address);
        }
    }
}
