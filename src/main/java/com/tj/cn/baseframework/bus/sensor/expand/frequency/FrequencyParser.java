/*
 * Parses replies from the frequency device and reports a select value. The constructor registers
 * StartFr as the "Request3" request. searchHeader finds a 0x01 0x06 pair. searchEnd accepts it
 * only when the next byte is 0xa0, and ends the frame seven bytes after the header. parserFrame
 * turns bytes 3 to 6 of a matching frame into an int with ByteUtils.bytesToShort4 and hands it to
 * the callback's notifyFrSelect.
 */
package com.tj.cn.baseframework.bus.sensor.expand.frequency;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class FrequencyParser extends MultiSensorStrategy {

    private static final String TAG = "FrequencyParser";

    private static final String REQUEST = "Request";
    private static final String REQUEST1 = "Request1";
    private static final String REQUEST2 = "Request2";
    private static final String REQUEST3= "Request3";

    public FrequencyParser(int address,FrequencyParserCallback callback) {
        super(TAG ,address,callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        // StartFr is an instance field, so its initializer runs after super returns and before
        // this line, and the array is already set here.
        byteWrapper.setBytes(StartFr);
        registerRequest(REQUEST3, byteWrapper);

    }


    @Override
    public boolean parserFrame(Wrapper bearItem) {
        try {
            if (bearItem instanceof ByteWrapper) {
                FrequencyParserCallback callback = (FrequencyParserCallback) getCallback();
                byte[] frame = ((ByteWrapper) bearItem).getBytes();
                // Any ByteWrapper returns true, even when the first two bytes do not match. Only a
                // frame that matches reaches the callback.
                if(frame[0] == 0x01 && frame[1] == 0x06) {
                    byte[] data = new byte[4];
                    // A seven-byte frame from searchEnd holds indices 0 to 6, so the four bytes
                    // from index 3 fill data exactly. A frame shorter than seven bytes throws
                    // here, and the catch turns that into false.
                    System.arraycopy(frame, 3, data, 0, 4);
                    int freSelect = ByteUtils.bytesToShort4(data);
                    if (callback != null) {
                        callback.notifyFrSelect(freSelect);
                    }
                }
                return true;
            }

        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }

        return false;
    }

    @Override
    public int searchHeader(byte[] bytes, int startOffset) {
        // The loop stops two bytes before the end, so a header in the last two bytes is not found.
        for(int i = startOffset; i < bytes.length - 2; ++i) {
            byte b0 = bytes[i];
            byte b1 = bytes[i + 1];
            if (b0 == 0x01 && b1 == 0x06) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int startOffset) {
        // startOffset comes from searchHeader, which only returns i < length - 2, so startOffset +
        // 2 is in range. Header at 0 gives end 7, and only if the buffer holds at least 7 bytes.
        if (bytes[startOffset + 2] == (byte) 0xa0) {
            int maybeEndOfServo = startOffset + 7;
            if (maybeEndOfServo <= bytes.length) {
                return maybeEndOfServo;
            }
        }

        return -1;
    }

    /**
     * The only byte array used. The constructor registers it as the Request3 request.
     */
    private byte[] StartFr = {
            0x01, 0x06, (byte)0xa0, 0x00, 0x00, 0x01 ,0x6a , 0x0a};

    private byte[] StopFr = {
            0x01, 0x06, (byte)0xa0, 0x00, 0x00, 0x06 ,0x2b , (byte)0xc8};

    private byte[] UpdataFr = {
            0x01, 0x06, (byte)0xa0, 0x01, 0x05, (byte)0xdc ,(byte)0xf8 , (byte)0xc3};

    private byte[] SelectFr = {
            0x01, 0x03, (byte)0x90, 0x00, 0x00, (byte)0x01 ,(byte)0xa9 , 0x0a};

}
