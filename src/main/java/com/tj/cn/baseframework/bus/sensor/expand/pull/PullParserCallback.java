package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by PullParser with each pull value.
 */
public interface PullParserCallback extends ParserCallback {
    void pullNotify(float pull);
}
