package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by TcpSysParser with the device id and state of each heartbeat.
 */
public interface TcpSysParserCallback extends ParserCallback {
    void notifySysHeart(String deviceId, int state);
}
