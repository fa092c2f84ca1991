package com.tj.cn.baseframework.bus.sensor.expand.sys;

/**
 * Told by SysTrackSubject when a sync link to an address is up or has been dropped.
 */
public interface SysTrackObserver {

    void sysConnectOk(String address);

    void sysDisconnectOk(String address);
}
