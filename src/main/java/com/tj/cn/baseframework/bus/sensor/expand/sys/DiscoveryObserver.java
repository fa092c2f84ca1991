package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Told by DiscoverySubject when a peer (car) comes online or goes offline, with its connection
 * and the time in milliseconds.
 */
public interface DiscoveryObserver {

    void notifyDiscovery(ConnectionParam connectionParam, String car, long time);

    void notifyOffline(ConnectionParam connectionParam, String car, long time);
}
