package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Callback type that ServerParser is built with.
 */
public interface SysRateParserCallback extends ParserCallback {}
