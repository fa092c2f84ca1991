/*
 * Decodes fixed 7-byte drag pump replies into a filtered reading and passes each one to a
 * DragPumpParserCallback. The constructor registers a fixed request under "Request". searchHeader
 * finds the 0x01 0x03 0x02 start and searchEnd marks 7 bytes on from it. parserFrame checks the
 * same three bytes, scales the 16-bit value, runs it through a RecycleQueue and notifies the
 * callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class DragPumpParser extends MultiSensorStrategy {

    private static final String REQUEST = "Request";
    private static final String TAG = "DragPumpParser";
    private static final byte[] CONNECT = {0x01,0x03,(byte) 0x00,0x56,(byte) 0x00,0x01,0x64,0x1a};

    /**
     * Scale bounds: a raw value becomes raw*(max-min)/10000 minus |min|, so with 300 and 0 a raw
     * 10000 maps to 300.
     */
    private float maxVoltage = 300;
    private float minVoltage = 0;

    //电流值滤波
    private RecycleQueue electricQueue = new RecycleQueue(5, 3);
    private float electric = 0;


    public DragPumpParser(String header, DragPumpParserCallback callback) {
        super(header, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public boolean parserFrame(Wrapper data) {

        try {
            boolean r = false;
            if (data instanceof ByteWrapper) {
                DragPumpParserCallback callback = (DragPumpParserCallback) getCallback();
                byte[] datas = ((ByteWrapper) data).getBytes();
                // Only the first 7 bytes are copied; a shorter frame makes arraycopy throw, and
                // the catch turns that into false.
                byte[] realData = new byte[7];
                System.arraycopy(datas, 0, realData, 0, 7);
                if (realData[0] == 0x01 && realData[1] == 0x03 && realData[2] == 0x02) {
                    // Builds a big-endian unsigned 16-bit value from bytes 3 and 4, e.g. 0x03 0xE8
                    // gives 1000, which scales to 30.0 before filtering.
                    int dataint = realData[3]<<8 & 0xff00 | realData[4]&0xff;
                    electric = (float) electricQueue.autoFilter(dataint*(maxVoltage-minVoltage)/10000f - Math.abs(minVoltage));
                    if (callback != null) {
                        callback.dragPumpNotify(electric);
                    }
                    r = true;
                }
            }
            return r;
        } catch (Exception e) {
            Log.e(TAG, "拖地泵传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public int searchHeader(byte[] bytes, int position) {
        // Start positions run up to bytes.length - 4, so the i + 2 read stays in range; -1 means
        // no header was found from position on.
        for (int i = position; i < bytes.length - 3; i++) {
            byte buf1 = bytes[i];
            byte buf2 = bytes[i + 1];
            byte buf3 = bytes[i + 2];
            if (buf1 == 0x01 && buf2 == 0x03 && buf3 ==0x02) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int position) {
        // Returns an end only when at least 7 bytes remain from position, otherwise -1.
        if (position + 7 <= bytes.length) {
            // For example, a header at 4 in a 12-byte buffer gives 11, while a header at 6 gives
            // -1.
            return position + 7;
        }
        return -1;
    }
}
