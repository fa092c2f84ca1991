/*
 * Reads pressure from a device that answers a fixed 8-byte request, which is registered under the
 * "Request" key when the parser is built. searchHeader finds a reply starting 0x01 0x03 0x04, and
 * searchEnd marks it as 9 bytes long. parserFrame then decodes the four bytes after the header as
 * a float with HexDumpUtils.getFloat. It passes the absolute value of that float to the
 * PressureParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.HexDumpUtils;

public class PressureParser extends MultiSensorStrategy {
    private static final String TAG = "PressureParser";
    private static final String REQUEST = "Request";

    /**
     * Holds the last decoded value as a signed number, before the absolute value is taken for the
     * callback.
     */
    private float pressure = 0.0f;
    private static final byte[] CONNECT = {
            0x01, 0x03, 0x00, 0x16, 0x00, 0x02, 0x25, (byte) 0xCF,
    };

    public PressureParser(String requestKey, PressureParserCallback callback) {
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
                byte[] buf = ((ByteWrapper) wrapper).getBytes();
                byte[] bytes =  new  byte[ 4 ];
                // Copies the four value bytes at offsets 3 to 6, just past the 3-byte header. A
                // buffer shorter than 7 bytes throws here, and the catch below turns that into a
                // false return.
                System.arraycopy(buf,  3 , bytes,  0 ,  4 );

                float v =  HexDumpUtils.getFloat(bytes,  0 );
                pressure = v;
                if (callback != null) {
                    // Only the magnitude is reported, so a decoded -1.5 reaches the callback as
                    // 1.5.
                    callback.pressureNotify(Math.abs (v));
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public int searchHeader(byte[] bytes, int offset) {
        byte[] header = new byte[]{0x01, 0x03, 0x04};
        // Returns the index of the first header match at or after offset, or -1 when there is
        // none; for example, bytes 00 01 03 04 … give 1.
        for (int i = offset; i < bytes.length - 3; i++) {
            if (header[0] == bytes[i] && header[1] == bytes[i + 1] && header[2] == bytes[i + 2]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int start) {
        // The frame end is start + 9 (exclusive), so at least 9 bytes are needed from start.
        int end = start + 9;
        if (end <= buffer.length) {
            return end;
        }
        return -1;
    }
}
