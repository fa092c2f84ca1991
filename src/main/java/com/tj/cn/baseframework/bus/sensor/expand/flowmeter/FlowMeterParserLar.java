/*
 * Follows the same request and parse flow as FlowMeterParser, but for frames carrying four 0x11
 * bytes ahead of the 0x01 0x03 pair, so every offset moves up by four. Two fixed requests are
 * registered, the six-byte header is matched, and the size byte is read at offset 6. Size 0x04
 * sends a four-byte value to notifyInMeter, and 0x02 a two-byte value to notifySmMeter.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class FlowMeterParserLar extends MultiSensorStrategy {

    private static final String TAG = "FlowMeterParserLar";

    private static final String REQUEST =  "Request";
    private static final String REQUEST1 = "Request1";

    /**
     * Both requests carry the same four 0x11 prefix that searchHeader and parserFrame expect in
     * replies.
     */
    private byte[] commandInteger = new byte[] {0x11, 0x11, 0x11, 0x11, 0x01, 0x03, 0x00, 0x08, 0x00, 0x02, 0x45, (byte) 0xC9};
    private byte[] commandSmall = new byte[] {0x11, 0x11, 0x11, 0x11, 0x01, 0x03, 0x00, 0x0A, 0x00, 0x01, (byte) 0xA4, 0x08};
    public byte[] commandClear = new byte[] {};

    public FlowMeterParserLar(int address, FlowMeterParserCallback callback) {
        super(TAG, address, callback);
        ByteWrapper byteWrapper0 = new ByteWrapper();
        byteWrapper0.setBytes(commandSmall);
        // commandSmall is REQUEST and commandInteger REQUEST1; address does not change their
        // bytes.
        super.registerRequest(REQUEST, byteWrapper0);

        ByteWrapper byteWrapper1 = new ByteWrapper();
        byteWrapper1.setBytes(commandInteger);
        super.registerRequest(REQUEST1, byteWrapper1);

    }

    @Override
    public int searchHeader(byte[] bytes, int position) {

        // The bound leaves at least one byte after the six-byte header, so searchEnd can read the
        // size at offset 6.
        for (int i = position; i < bytes.length -6; i++) {
            if ((bytes[i] == 0x11) && (bytes[i+1] == 0x11) && (bytes[i+2] == 0x11) && (bytes[i+3] == 0x11)
                    && (bytes[i+4] == 0x01) && (bytes[i+5] == 0x03)) {
                return  i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int position) {

        // Frame lengths are 11 for size 0x02 and 13 for 0x04. Example: a header at 2 with 0x04
        // ends at 15, needing a buffer of at least 15 bytes, otherwise -1; other sizes give -1.
        switch (bytes[position + 6])
        {
            case 0x02:
                int newPosition3 = position + 11;
                if (newPosition3 <= bytes.length) {
                    return newPosition3;
                } else {
                    return -1;
                }
            case 0x04:
                int newPosition = position + 13;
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
                // The value starts at offset 7, right after the size byte, in both branches.
                if (result[0] == 0x11 && result[1] == 0x11 && result[2] == 0x11 && result[3] == 0x11
                        && result[4] == 0x01
                        && result[5] == 0x03
                        && result[6] == 0x04)
                {
                    byte[] byteFlag = new byte[4];
                    System.arraycopy(result, 7, byteFlag, 0, 4);
                    resultNum = ByteUtils.bytesToShort4(byteFlag);
                    if (null != callback) {
                        callback.notifyInMeter(resultNum);
                    }
                }
                if (result[0] == 0x11 && result[1] == 0x11 && result[2] == 0x11 && result[3] == 0x11
                        && result[4] == 0x01
                        && result[5] == 0x03
                        && result[6] == 0x02)
                {
                    byte[] byteFlag = new byte[2];
                    System.arraycopy(result, 7, byteFlag, 0, 2);
                    resultNum = ByteUtils.bytesToShort2(byteFlag);
                    if (null != callback) {
                        callback.notifySmMeter(resultNum);
                    }
                }
                // Returns true for any ByteWrapper, even if neither prefix check matched.
                return true;
            }
        } catch (Exception e) {
            // Short frames throw on indexing or copying; the error is logged and false returned.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
