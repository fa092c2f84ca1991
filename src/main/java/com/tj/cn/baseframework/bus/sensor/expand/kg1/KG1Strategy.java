/*
 * Splits KG1 traffic into frames and turns each frame into a 0/1 flag. The constructor registers a
 * fixed request frame under TAG. searchHeader finds a reply by its three-byte header, and
 * searchEnd cuts a fixed six bytes from that header. parserFrame reads the fourth byte and reports
 * the flag through the KG1Callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class KG1Strategy extends MultiSensorStrategy {
    private static final String TAG = "KG1Strategy";

    private static final byte[] REQUEST = new byte[]{0x01, 0x02, 0x00, 0x00, 0x00, 0x01, (byte) 0xB9, (byte) 0xCA};

    public KG1Strategy(ParserCallback parserCallback) {
        super(TAG, parserCallback);

        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(REQUEST);
        registerRequest(TAG, wrapper);
    }

    @Override
    public int searchHeader(byte[] bytes, int pos) {
        int headerMinLength = 3;
        int length = bytes.length;

        // The bound length - 3 + 1 keeps i + 2 inside the array; with fewer than three bytes after
        // pos the loop does not run and -1 is returned.
        for (int i = pos; i < length - headerMinLength + 1; i++) {
            //帧头 01 02 01
            if (bytes[i] == 0x01 && bytes[i + 1] == 0x02 && bytes[i + 2] == 0x01) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int pos) {

        // Frames are a fixed six bytes counted from pos; if the buffer ends before pos + 6, -1 is
        // returned.
        int length = 6;
        int end = pos + length;
        if (end <= bytes.length) {
            return end;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof ByteWrapper) {
            KG1Callback ioCallback = (KG1Callback) getCallback();
            byte[] bytes = ((ByteWrapper) wrapper).getBytes();
            // Only byte values 0 and 1 are accepted: 0 is reported as 1 and 1 as 0, and 2 to 255
            // reject the frame with false and no callback.
            int value = bytes[3] & 0xFF;
            if (value > 1) {
                return false;
            }
            int bit = (value == 0x00) ? 1 : 0;
            if (ioCallback != null) {
                ioCallback.reactNotify(bit, 0.0F);
                Log.i(TAG, "----" + value);
            }
            return true;
        }
        return false;
    }


}
