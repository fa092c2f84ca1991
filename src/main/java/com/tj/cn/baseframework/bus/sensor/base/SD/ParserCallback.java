package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Base of the callbacks a parser reports its parsed values to.
 */
public interface ParserCallback {
}
