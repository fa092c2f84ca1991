package com.tj.cn.baseframework.bus.sensor.base.SB;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

/**
 * Joins two servers. The key is made by Generator.encodeBridges from a source and a destination
 * bridge address (server name and device key). The registry binds each side as soon as its server
 * is registered and unbinds it when that server leaves.
 */
public abstract class SensorSeverBridge {
    private final String key;

    public SensorSeverBridge(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract void bindSrcObserver(SensorServer server);

    public abstract void bindDstObserver(SensorServer server);

    public abstract void unBindSrcObserver(SensorServer server);

    public abstract void unBindDstObserver(SensorServer server);
}
