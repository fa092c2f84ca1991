/*
 * Decodes seven-byte frames that open with the bytes 0x01, 0x03, 0x02 into an unsigned 16-bit pull
 * value and hands it to a PullParserCallback. searchHeader and parserFrame test the same three
 * leading bytes, and searchEnd fixes the frame length at seven. The constructor registers one
 * fixed request under the key "Request" with the base strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class PullParser extends MultiSensorStrategy {
    private static final String TAG = "PullParser";
    private static final String REQUEST = "Request";
    private static final byte[] CONNECT = {0x01, 0X03, 0X00, 0X03, 0X00, 0X01, 0X74, 0X0A};
    /**
     * Holds the most recent decoded reading.
     */
    private float pull = 0f;

    public PullParser(String watchKey, PullParserCallback callback) {
        super(watchKey, callback);
        ByteWrapper connect = new ByteWrapper();
        connect.setBytes(CONNECT);
        registerRequest(REQUEST, connect);
    }

    @Override
    public boolean parserFrame(Wrapper frame) {
        try {
            if (frame instanceof ByteWrapper) {
                PullParserCallback callback = (PullParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) frame).getBytes();
                byte[] c = new byte[7];
                // A frame shorter than seven bytes makes this copy throw, which the catch logs
                // before returning false.
                System.arraycopy(bytes, 0, c, 0, 7);
                if (c[0] == (byte) 0x01 && c[1] == (byte) 0X03 && c[2] == (byte) 0X02) {
                    // Bytes 3 and 4 form a big-endian unsigned value, so the range is 0 to 65535:
                    // 0x01 and 0x2C give 0x012C, and pull becomes 300.0.
                    pull = ((c[3] << 8) & 0xFF00) | (c[4] & 0xFF);
                    if (callback != null) {
                        callback.pullNotify(pull);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public int searchHeader(byte[] bytes, int offset) {
        // The loop stops before the last three positions, so in a 10-byte buffer only starts 0 to
        // 6 are tried, and a header beginning later yields -1.
        for (int i = offset; i < bytes.length - 3; i++) {
            if (bytes[i] == (byte) 0x01 && bytes[i + 1] == (byte) 0X03 && bytes[i + 2] == (byte) 0X02) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int offset) {
        // Fixed frame length of 7 bytes from the header. For example, offset 3 in a 10-byte buffer
        // gives 10, while offset 4 gives -1 because the frame would pass the buffer's end.
        int nextIndex = offset + 7;
        if (nextIndex <= bytes.length) {
            return nextIndex;
        }
        return -1;
    }
}
