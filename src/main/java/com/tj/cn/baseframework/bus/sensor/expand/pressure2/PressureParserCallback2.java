package com.tj.cn.baseframework.bus.sensor.expand.pressure2;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by the second pressure sensor's parsers with each pressure value.
 */
public interface PressureParserCallback2 extends ParserCallback {
    void pressureNotify2(float pressure);
}
