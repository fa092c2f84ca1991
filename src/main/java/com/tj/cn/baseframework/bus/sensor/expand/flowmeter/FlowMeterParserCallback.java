package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by the flow meter parsers with the total and the instant flow.
 */
public interface FlowMeterParserCallback extends ParserCallback {
    void notifyInMeter(float value);

    void notifySmMeter(float flow);
}
