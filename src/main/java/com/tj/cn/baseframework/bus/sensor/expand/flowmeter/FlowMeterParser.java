/*
 * Handles flow meter frames that start with the byte pair 0x01 0x03. The constructor registers two
 * fixed request frames. searchHeader finds the pair, searchEnd sizes the frame from the byte after
 * it, and parserFrame turns the payload into a number for FlowMeterParserCallback. A size byte of
 * 0x04 yields a four-byte value sent to notifyInMeter, and 0x02 a two-byte value sent to
 * notifySmMeter.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class FlowMeterParser extends MultiSensorStrategy {

    private static final String TAG = "FrequencyParser";

    private static final String REQUEST =  "Request";
    private static final String REQUEST1 = "Request1";

    private byte[] commandInteger = new byte[] {0x01, 0x03, 0x00, 0x08, 0x00, 0x02, 0x45, (byte) 0xC9};
    private byte[] commandSmall = new byte[] {0x01, 0x03, 0x00, 0x0A, 0x00, 0x01, (byte) 0xA4, 0x08};
    public byte[] commandClear = new byte[] {};

    /**
     * commandSmall goes in under REQUEST and commandInteger under REQUEST1; address reaches only
     * the base class, so the request bytes are the same for every address.
     */
    public FlowMeterParser(int address, FlowMeterParserCallback callback) {
        super(TAG, address, callback);
        ByteWrapper byteWrapper0 = new ByteWrapper();
        byteWrapper0.setBytes(commandSmall);
        super.registerRequest(REQUEST, byteWrapper0);

        ByteWrapper byteWrapper1 = new ByteWrapper();
        byteWrapper1.setBytes(commandInteger);
        super.registerRequest(REQUEST1, byteWrapper1);

    }

    @Override
    public int searchHeader(byte[] bytes, int position) {

        // The loop stops two bytes short of the end, so a match always has at least one byte after
        // the pair for searchEnd to read as the size.
        for (int i = position; i < bytes.length -2; i++) {
            if ((bytes[i] == 0x01) && (bytes[i+1] == 0x03)) {
                return  i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int position) {

        // The result is one past the frame's last byte. Example: a header at 5 with size 0x04 ends
        // at 14, so the buffer must hold 14 bytes or -1 is returned. Any size other than 0x02 or
        // 0x04 also gives -1.
        switch (bytes[position + 2])
        {
            case 0x02:
                int newPosition3 = position + 7;
                if (newPosition3 <= bytes.length) {
                    return newPosition3;
                } else {
                    return -1;
                }
            case 0x04:
                int newPosition = position + 9;
                if (newPosition <= bytes.length) {
                    return newPosition;
                } else {
                    return -1;
                }
            default:
                break;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {

                FlowMeterParserCallback callback = (FlowMeterParserCallback) this.getCallback();
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] result = byteWrapper.getBytes();
                int resultNum;
                // With size 0x04 the value sits in bytes 3 to 6; the int result widens to float
                // for the callback.
                if (result[0] == 0x01 && result[1] == 0x03 && result[2] == 0x04)
                {
                    byte[] byteFlag = new byte[4];
                    System.arraycopy(result, 3, byteFlag, 0, 4);
                    resultNum = ByteUtils.bytesToShort4(byteFlag);
                    if (null != callback) {
                        callback.notifyInMeter(resultNum);
                    }
                }
                // The two checks are independent; a frame matching neither still returns true
                // without notifying anyone.
                if (result[0] == 0x01 && result[1] == 0x03 && result[2] == 0x02)
                {
                    byte[] byteFlag = new byte[2];
                    System.arraycopy(result, 3, byteFlag, 0, 2);
                    resultNum = ByteUtils.bytesToShort2(byteFlag);
                    if (null != callback) {
                        callback.notifySmMeter(resultNum);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            // A frame too short for the offsets read throws, is logged here, and the method
            // returns false.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
