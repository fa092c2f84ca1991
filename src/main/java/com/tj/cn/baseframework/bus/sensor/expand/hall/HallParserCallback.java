package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by the hall parsers with direction and speed.
 */
public interface HallParserCallback extends ParserCallback {
    void hallCallback(int direction, int speed);
}
