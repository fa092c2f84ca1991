package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by the electric parsers with each filtered value.
 */
public interface ElectricParserCallback extends ParserCallback {
    void electricNotify(float electric);
}
