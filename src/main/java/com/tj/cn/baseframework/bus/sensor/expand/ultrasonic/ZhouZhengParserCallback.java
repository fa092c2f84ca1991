/*
 * Callback through which ZhouZhengStrategy reports each decoded state together with a time-derived
 * value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface ZhouZhengParserCallback extends ParserCallback {
/**
   * Callback响应方法
   */
public void reactNotify(int state,float distance);
}
