package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by KG1Strategy with the switch flag and a percentage.
 */
public interface KG1Callback extends ParserCallback {
    void reactNotify(int flag, float percentage);
}
