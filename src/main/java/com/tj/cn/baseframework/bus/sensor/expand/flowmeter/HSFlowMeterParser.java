/*
 * Handles frames starting with 0x19 0x03 0x04. One fixed request is registered. searchHeader finds
 * those three bytes, and searchEnd takes a fixed nine-byte frame. parserFrame reads four bytes at
 * offset 3 as a float through HexDumpUtils and reports it through notifySmMeter.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.HexDumpUtils;

public class HSFlowMeterParser extends MultiSensorStrategy {

    private static final String TAG = "FrequencyParser";

    private static final String REQUEST =  "Request";

    private byte[] commandInteger = new byte[] {0x19, 0x03, 0x10, 0x17, 0x00, 0x02, 0x73, 0x17};

    public HSFlowMeterParser(int address, FlowMeterParserCallback callback) {
        super(TAG, address, callback);
        ByteWrapper byteWrapper0 = new ByteWrapper();
        byteWrapper0.setBytes(commandInteger);
        super.registerRequest(REQUEST, byteWrapper0);

    }

    @Override
    public int searchHeader(byte[] bytes, int position) {

        // The bound keeps at least one byte after the three-byte header before a match is
        // reported.
        for (int i = position; i < bytes.length -3; i++) {
            if ((bytes[i] == 0x19) && (bytes[i+1] == 0x03) && (bytes[i+2] == 0x04)) {
                return  i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int position) {

        // The end is one past the last byte; a header at 4 gives 13, and a shorter buffer gives
        // -1.
        int newPosition = position + 9;
        if (newPosition <= bytes.length) {
            return newPosition;
        } else {
            return -1;
        }
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {

                FlowMeterParserCallback callback = (FlowMeterParserCallback) this.getCallback();
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] result = byteWrapper.getBytes();
                float resultNum;
                // A ByteWrapper that fails this header check still returns true without notifying.
                if (result[0] == 0x19 && result[1] == 0x03 && result[2] == 0x04)
                {
                    byte[] byteFlag = new byte[4];
                    System.arraycopy(result, 3, byteFlag, 0, 4);
                    // The four bytes after the header are decoded as one float starting at index 0
                    // of the copy.
                    resultNum = HexDumpUtils.getFloat(byteFlag, 0);
                    if (null != callback) {
                        callback.notifySmMeter(resultNum);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
