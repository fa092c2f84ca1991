package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Callback type that DiscoveryParser is built with.
 */
public interface DiscoveryParserCallback extends ParserCallback {}
