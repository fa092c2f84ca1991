/*
 * Reads an absolute encoder position over a binary protocol. The constructor registers a fixed
 * request. searchHeader finds the 01 04 04 reply header, and searchEnd marks a 9-byte frame.
 * parserFrame splits the data bytes into a turn count and a 12-bit angle and reports
 * turns*4096+angle to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class ATEncoder extends MultiSensorStrategy {
    private final static String TAG = "ATEncoder";
    /**
     * Registered below as the request frame under REQUEST.
     */
    private static final byte[] CONNECT = new byte[]{
    0x01, 0x04, 0x00, 0x00, 0x00, 0x02, 0x71, (byte) 0xCB,
    };
    private static final String REQUEST = "Request";
    public ATEncoder(int address, EncoderParserCallback encoderParserCallback) {
        super("ATEncoder",address, encoderParserCallback);
        ByteWrapper connectWrapper = new ByteWrapper();
        connectWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, connectWrapper);
    }

    @Override
    public int searchEnd(byte[] buffer, int startIndex) {
        // The end is exclusive, nine bytes past the header, and must not lie past the end of the
        // buffer.
        int ret = startIndex + 9;
        if (ret <= buffer.length)
            return ret;
        return -1;

    }
    @Override
    public int searchHeader(byte[] buffer, int startIndex) {
        // The bound length-3 keeps i+2 inside the buffer.
        for (int i = startIndex; i < buffer.length - 3; i++) {
            byte temp1 = buffer[i];
            byte temp2 = buffer[i + 1];
            byte temp3 = buffer[i + 2];
            if (temp1 == 0x01 && temp2 == 0x04&& temp3 == 0x04)
                return i;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                byte[] datas=new byte[4];
                // Takes the four bytes after the header; a frame shorter than seven bytes throws
                // here and ends in the catch with false.
                System.arraycopy(bytes, 3, datas, 0, 4);
              // 这里4096是分辨率，也就是编码器多少个点位旋转一圈
                int turns = ((datas[1] & 0xFF)<<4)+((datas[2] & 0xFF)>>4);
                // angle is the low nibble of datas[2] followed by datas[3], giving 0 to 4095
                // positions within one turn.
                int angle = ((datas[2] & 0x0F)<<8)|(datas[3] & 0xFF);
                Log.d(TAG, "M:"+turns+" S:"+angle);
                if (callback != null) {
                    // For example, datas 0x01,0x23,0x45 give turns 18 and angle 837, so
                    // 18*4096+837 = 74565 is notified.
                    callback.encoderNotify(turns*4096+angle);
                }
                result= true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return result;
    }


}
