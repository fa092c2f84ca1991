/*
 * Reads pressure from a device that answers a fixed 8-byte request, registered under "Request".
 * Replies start 0x01 0x03 0x02 and are 7 bytes long. parserFrame reads bytes 3 and 4 as an
 * unsigned big-endian 16-bit count and divides it by 100. The result goes to the callback without
 * any filtering.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class ShanZiYiPressureParser extends MultiSensorStrategy {
    private static final String TAG = "ShanZiYiPressureParser";
    private static final String REQUEST = "Request";

    private RecycleQueue queue = new RecycleQueue(5, 3);

    private static final byte[] CONNECT = {
            0x01, 0x03, 0x00, 0x04, 0x00, 0x01, (byte) 0xC5, (byte) 0xCB
    };

    public ShanZiYiPressureParser(String requestKey, PressureParserCallback callback) {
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
                // The bytes are copied first, and all parsing reads only the copy.
                System.arraycopy(buffer, 0, buf, 0, buffer.length);

                // The header is checked again because parserFrame receives the wrapper directly. A
                // non-matching frame returns false and no callback is made.
                if (buf[0] == 0x01 && buf[1] == 0x03 && buf[2] == 0x02) {
                    // The masks keep both bytes unsigned; for example, 0x04 0xD2 gives 1234, which
                    // becomes 12.34, and the full range 0 to 65535 maps to 0 to 655.35.
                    int val = ((buf[3] << 8) & 0xFF00) | (buf[4] & 0xFF);
                    float pressure = val / 100f;
                    if (callback != null) {
                        callback.pressureNotify(pressure);
                        Log.i("ShanZiYiPressureParser", "--111-"+pressure);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // A buffer shorter than 5 bytes, or a callback that is not a PressureParserCallback,
            // ends up here; the error is logged and false is returned.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public int searchHeader(byte[] bytes, int offset) {
        byte[] header = new byte[]{0x01, 0x03, 0x02};
        // The bound checks every start where three header bytes fit; in a 10-byte buffer a header
        // at indexes 7 to 9 is still found, because i = 7 is less than 8.
        for (int i = offset; i < bytes.length - 2; i++) {
            if (header[0] == bytes[i] && header[1] == bytes[i + 1] && header[2] == bytes[i + 2]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int start) {
        // The frame end is start + 7, so at least 7 bytes are needed from start. Otherwise -1
        // means wait for more data.
        int end = start + 7;
        if (end <= buffer.length) {
            // For example, start 3 in a 10-byte buffer gives end 10.
            return end;
        }
        return -1;
    }
}
