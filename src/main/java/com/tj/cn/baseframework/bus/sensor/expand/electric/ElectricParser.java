/*
 * Cuts 7-byte electric meter replies out of a byte buffer and turns each one into a filtered
 * reading for an ElectricParserCallback. searchFrame uses header to find the first 0x01 0x03 0x02
 * from a position and returns a 7-byte copy, or null when none fits. parserFrame checks the same
 * start bytes, scales the big-endian value in bytes 3 and 4 and passes it through a RecycleQueue.
 * The constructor registers a fixed request under "Request".
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class ElectricParser extends MultiSensorStrategy {

    private static final String REQUEST = "Request";
    private static final String TAG = "ElectricParser";
    private static final byte[] CONNECT = {0x01,0x03,(byte) 0x00,0x56,(byte) 0x00,0x01,0x64,0x1a};

    private static final float maxVoltage = 300;
    private static final float minVoltage = 0;

    private RecycleQueue electricQueue = new RecycleQueue(5, 3);
    private float electric = 0;

    public ElectricParser(String header, ElectricParserCallback callback) {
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
                ElectricParserCallback callback = (ElectricParserCallback) getCallback();
                byte[] datas = ((ByteWrapper) data).getBytes();
                // The whole frame is copied, not just 7 bytes; a frame shorter than 5 bytes throws
                // on the index reads, and the catch returns false.
                byte[] realData = new byte[datas.length];
                System.arraycopy(datas, 0, realData, 0, datas.length);
                if (realData[0] == 0x01 && realData[1] == 0x03 && realData[2] == 0x02) {
                    int dataint = realData[3]<<8 & 0xff00 | realData[4]&0xff;
                    // With bounds 300 and 0, a raw 1000 becomes 30.0 before the filter; the
                    // callback receives the filtered value, not the raw scaled one.
                    electric = (float) electricQueue.autoFilter(dataint*(maxVoltage-minVoltage)/10000f - Math.abs(minVoltage));
                    if (callback != null) {
                        callback.electricNotify(electric);
                    }
                    r = true;
                }
            }
            return r;
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int position) {
        try {
            int index = this.header(bytes, position);
            if (index >= 0) {
                // A header was found but fewer than 7 bytes remain, e.g. a header at 6 in a
                // 12-byte buffer, so the result is null.
                if (index + 7 > bytes.length) {
                    return null;
                } else {
                    byte[] sub = new byte[7];
                    System.arraycopy(bytes, index, sub, 0, 7);
                    return sub;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "searchFrame:" + e.getMessage());
            return null;
        }
    }


    private int header(byte[] bytes, int position) {
        // Checks start positions up to bytes.length - 3 so that i + 2 stays in range, and returns
        // -1 when there is no header.
        for (int i = position; i < bytes.length - 2; i++) {
            byte buf1 = bytes[i];
            byte buf2 = bytes[i + 1];
            byte buf3 = bytes[i + 2];
            if (buf1 == 0x01 && buf2 == 0x03 && buf3 ==0x02) {
                return i;
            }
        }
        return -1;
    }
}
