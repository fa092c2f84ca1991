package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by SysParser with the device id of each heartbeat.
 */
public interface SysParserCallback extends ParserCallback {
    void notifySysHeart(String deviceId);
}
