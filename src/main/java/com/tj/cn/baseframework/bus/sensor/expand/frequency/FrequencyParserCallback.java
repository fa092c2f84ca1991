package com.tj.cn.baseframework.bus.sensor.expand.frequency;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by FrequencyParser with the values read from the frequency converter.
 */
public interface FrequencyParserCallback extends ParserCallback {
    void notifyFrStart(float start);

    void notifyFrSelect(int select);

    void notifyFrStop(float stop);

    void notifyFrUpdata(int updata);
}
