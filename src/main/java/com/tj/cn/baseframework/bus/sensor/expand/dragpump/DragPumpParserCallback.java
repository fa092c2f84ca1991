package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by DragPumpParser with each filtered current value.
 */
public interface DragPumpParserCallback extends ParserCallback {
    void dragPumpNotify(float currentValue);
}
