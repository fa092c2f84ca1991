/*
 * Reads water pressure using the same framing as the other 0x01 0x03 0x02 parser: a fixed 8-byte
 * request registered under "Request", and 7-byte replies. The raw unsigned 16-bit value in bytes 3
 * and 4 is scaled by 40/2000. It is then passed through a RecycleQueue filter before it reaches
 * the callback. The queue keeps its state across frames, so each reported value depends on earlier
 * frames as well as the current one.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class WaterPressureParser extends MultiSensorStrategy {
    private static final String TAG = "WaterPressureParser";
    private static final String REQUEST = "Request";
    private static final int maxVoltage = 2000;
    private static final int minVoltage = 0;

    /**
     * Filter state shared by all frames this instance parses; a new parser starts with a new
     * queue.
     */
    private RecycleQueue queue = new RecycleQueue(5, 3);

    private static final byte[] CONNECT = {
            0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0A
    };

    public WaterPressureParser(String requestKey, PressureParserCallback callback) {
        super(requestKey, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {

        try {
            if (wrapper instanceof ByteWrapper) {
                PressureParserCallback callback = (PressureParserCallback) this.getCallback();
                byte[] buffer = ((ByteWrapper) wrapper).getBytes();
                byte[] buf = new byte[buffer.length];
                System.arraycopy(buffer, 0, buf, 0, buffer.length);

                if (buf[0] == 0x01 && buf[1] == 0x03 && buf[2] == 0x02) {
                    // Masking keeps both bytes unsigned, so 0xFF 0xFF gives 65535 rather than a
                    // negative number.
                    int mPressure = ((buf[3] << 8) & 0xFF00) | (buf[4] & 0xFF);
                    // The multiplication stays within int range: 65535 × 40 is 2,621,400. For
                    // example, a raw 1000 gives 20.0 and a raw 2000 gives 40.0, both before
                    // filtering.
                    float val = (float) queue.autoFilter(mPressure * 40 / 2000f);
                    if (callback != null) {
                        callback.pressureNotify(val);
                        Log.i("WaterPressureParser", "--WaterPressureParser--"+val);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // A short buffer or a wrongly typed callback is logged here, and false is returned.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public int searchHeader(byte[] bytes, int offset) {
        byte[] header = new byte[]{0x01, 0x03, 0x02};
        // Same search as the other 3-byte header: it returns the first match at or after offset,
        // or -1.
        for (int i = offset; i < bytes.length - 2; i++) {
            if (header[0] == bytes[i] && header[1] == bytes[i + 1] && header[2] == bytes[i + 2]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int start) {
        // The frame end is start + 7, so at least 7 bytes are needed from start.
        int end = start + 7;
        if (end <= buffer.length) {
            // For example, start 0 in a 7-byte buffer gives end 7.
            return end;
        }
        return -1;
    }
}
