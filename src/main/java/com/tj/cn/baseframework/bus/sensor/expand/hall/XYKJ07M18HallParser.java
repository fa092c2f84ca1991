/*
 * Decodes hall readings from 13-byte frames and registers no request. searchFrame uses header to
 * find the prefix 0x01 0x10 0x00 0x00 0x00 0x02 0x04, then copies 13 bytes from it. parserFrame
 * reads a big-endian direction from bytes 7 and 8 and a count from bytes 9 and 10. It passes both
 * to hallCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class XYKJ07M18HallParser  extends MultiSensorStrategy {

    private static final String TAG = "XYKJ07M18HallParser";

    public XYKJ07M18HallParser(String tag, ParserCallback callback) {
        super(tag,callback);
    }

    private int header(byte[] response, int startOffset) {
        // The loop bound keeps i + 6 in range. A prefix whose last byte is the final byte of the
        // buffer is not found.
        for(int i = startOffset; i < response.length - 7; ++i) {
            byte b0 = response[i];
            byte b1 = response[i+1];
            byte b2 = response[i+2];
            byte b3 = response[i+3];
            byte b4 = response[i+4];
            byte b5 = response[i+5];
            byte b6 = response[i+6];
            if (b0 == 0x01 && b1 == 0x10 && b2 == 0X00 && b3 == 0X00 && b4 == 0X00 && b5 == 0X02&& b6 == 0X04 ) {
                return i;
            }
        }
        return -1;

    }

    @Override
    public boolean parserFrame(Wrapper bearItem) {
        boolean result = false;
        if (bearItem instanceof ByteWrapper) {
            // The callback passed to the constructor must be a HallParserCallback, or this cast
            // throws ClassCastException. No catch surrounds it here.
            HallParserCallback callback = (HallParserCallback)getCallback();
            byte[] frame = ((ByteWrapper)bearItem).getBytes();
            // For example, bytes 7 to 10 of 0x00 0x01 0x00 0x10 give a direction of 1 and a num of
            // 16. Bytes 11 and 12 are not read.
            int direction = (frame[7] & 0xff) << 8 | frame[8] & 0xff;
            int num = (frame[9] & 0xff) << 8 | frame[10] & 0xff;

            if (callback != null) {
                callback.hallCallback(direction,num);
            }

            result = true;
        }
        return result;
    }

    @Override
    public byte[] searchFrame(byte[] response, int crawFrom) {
        int start = header(response, crawFrom);
        if (start != -1) {
            // Frames are 13 bytes. Start 0 copies bytes 0 to 12, and the buffer must hold at least
            // 13 bytes.
            int end = start + 13;
            if (end <= response.length) {
                int length = end - start;
                byte[] frame = new byte[length];
                System.arraycopy(response, start, frame, 0, frame.length);
                return frame;
            }
        }
        return null;
    }
}
