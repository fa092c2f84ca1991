package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * A frame strategy of a device that needs no own framing or parsing beyond MultiSensorStrategy's.
 */
public class Parser extends MultiSensorStrategy {

    public Parser(String manufacture, ParserCallback callback) {
        super(manufacture, callback);
    }
}
