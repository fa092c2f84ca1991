package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by the pressure parsers with each pressure value.
 */
public interface PressureParserCallback extends ParserCallback {
    void pressureNotify(float val);
}
