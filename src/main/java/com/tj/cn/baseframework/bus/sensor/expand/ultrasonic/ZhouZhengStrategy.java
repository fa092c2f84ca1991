/*
 * Polls a sensor with a fixed request and decodes its replies into an on/off state. searchHeader
 * finds a frame by the bytes 01 02 01, and searchEnd gives it a fixed length. parserFrame then
 * reads the state byte, measures the time since the state last fell to 0, and reports both to a
 * ZhouZhengParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class ZhouZhengStrategy extends MultiSensorStrategy {

    private static final String TAG = "ZhouZhengStrategy";

    private static final byte[] REQUEST = {0x01, 0x02, 0x00, 0x00, 0x00, 0x01,(byte)0xB9, (byte)0xCA};
    private static final String REQUEST_ID = "ZhouZhengStrategy";

    /**
     * -1 until the first frame arrives; after that it is always 0 or 1.
     */
    private int lastState = -1;
    private long lastStateTime = System.currentTimeMillis();

    public ZhouZhengStrategy(ParserCallback callback) {
        super(REQUEST_ID, callback);

        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(REQUEST);
        registerRequest(REQUEST_ID, wrapper);
    }

    @Override
    public int searchHeader(byte[] buff, int offset) {

        int current = -1;
        int len = buff.length;
        if (len < 3)
            return current;
        for (int i = offset; i < (len - 2); i++) {
            if (buff[i] == 0x01 && buff[i + 1] == 0x02&&buff[i + 2] == 0x01) {
                current = i;
                break;
            }
        }
        return current;
    }

    @Override
    public int searchEnd(byte[] buff, int offset) {
        // Frames have a fixed length: the end is six bytes past offset, or -1 when the buffer does
        // not reach that far.
        int end = offset + 6;
        return end <= buff.length ? end : -1;
    }

    @Override
    public boolean parserFrame(Wrapper w) {

        if (w instanceof ByteWrapper) {
            ZhouZhengParserCallback callback = (ZhouZhengParserCallback) getCallback();
            byte[] buf = ((ByteWrapper) w).getBytes();
            // The mask reads the byte as unsigned, so 0xFF becomes 255 and is rejected below
            // instead of being read as -1.
            int state = buf[3]&(0x000000FF);
            if(state>1)
            {
                return false;
            }
            float timeFactor = 0;
            if(lastState<0){
                lastStateTime = System.currentTimeMillis();
                lastState = state;
            }
            // lastStateTime is reset only on a change from 1 to 0. A change from 0 to 1 therefore
            // measures the time since the state last fell to 0, or since the first frame.
            switch (state-lastState){
                case 0:
                    timeFactor = 0;
                    break;
                case -1:
                    lastStateTime = System.currentTimeMillis();
                    timeFactor = 0;
                    break;
                default: //1的情况
                    // Integer division halves the elapsed milliseconds before squaring. For
                    // example, 10 ms gives 5, which squared is 25, times 5 is 125.
                    timeFactor = (float) (Math.pow(((System.currentTimeMillis() - lastStateTime) / 2),2)*5);
                    break;
            }
            lastState = state;
            if(null != callback) {
                callback.reactNotify(state, timeFactor);
            }
            return true;
        }

        return false;
    }

}
