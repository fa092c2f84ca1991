/*
 * Registry of discovery observers keyed by car key, so each key holds at most one observer and
 * adding under an existing key replaces it. notifyDiscovery and notifyOffline pass the same
 * connection, car and timestamp to every registered observer, in HashMap iteration order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

import java.util.Collection;
import java.util.HashMap;

public class DiscoverySubject {

    private HashMap<String, DiscoveryObserver> observers = new HashMap<String, DiscoveryObserver>();

    public void addObserver(String carKey, DiscoveryObserver obs) {
        observers.put(carKey, obs);
    }

    public void removeObserver(String carKey) {
        observers.remove(carKey);
    }

    public void notifyDiscovery(ConnectionParam connectionParam, String car, long time) {

        Collection<DiscoveryObserver> temp = observers.values();
        for (DiscoveryObserver obs : temp) {
            obs.notifyDiscovery(connectionParam, car, time);
        }
    }

    public void notifyOffline(ConnectionParam connectionParam, String car, long time) {

        Collection<DiscoveryObserver> temp = observers.values();
        for (DiscoveryObserver obs : temp) {
            obs.notifyOffline(connectionParam, car, time);
        }
    }
}
