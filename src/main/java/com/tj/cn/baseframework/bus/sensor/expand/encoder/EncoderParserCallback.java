package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by the encoder parsers: raw counts, and height with fix quality from GGA.
 */
public interface EncoderParserCallback extends ParserCallback {
    void encoderNotify(int encoder);

    void encoderNotifyHight(double hight, int quality);
}
