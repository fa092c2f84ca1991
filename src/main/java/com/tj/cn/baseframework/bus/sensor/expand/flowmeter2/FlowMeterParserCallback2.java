package com.tj.cn.baseframework.bus.sensor.expand.flowmeter2;

import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterParserCallback;

/**
 * Callback of the second flow meter. It is a FlowMeterParserCallback too, because
 * FlowMeterParser2 reads its callback as one.
 */
public interface FlowMeterParserCallback2 extends FlowMeterParserCallback {}
