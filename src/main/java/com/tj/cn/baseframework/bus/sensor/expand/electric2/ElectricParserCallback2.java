package com.tj.cn.baseframework.bus.sensor.expand.electric2;

import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricParserCallback;

/**
 * Callback of the second electric sensor. It is an ElectricParserCallback too, because
 * ElectricParser2 reads its callback as one; both report through electricNotify.
 */
public interface ElectricParserCallback2 extends ElectricParserCallback {}
