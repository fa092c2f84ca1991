/*
 * Parses replies from a pressure sensor that answers a fixed request with a 9-byte frame carrying
 * a 4-byte float. The constructor registers the request bytes. searchHeader and searchEnd locate a
 * frame in a byte buffer, and parserFrame turns the frame into a reading that the callback
 * receives as an absolute value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure2;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.HexDumpUtils;

/**
 * <Pre>
 *     传感器协议解析
 *     请求协议
 *     发送指令（请求指令）：01 03 00 16 00 02 25 CF
 *     返回指令接收数据：01 03 04 + 4字节浮点数 + 校验
 * </Pre>
 */
public class PressureParser2 extends MultiSensorStrategy {
    private final static String REQUEST = "Request";
    private final static String TAG = "PressureParser2";
    /**
     * Holds the last value decoded by parserFrame before Math.abs is applied, so it can be
     * negative.
     */
    private float pressure = 0;
    private final static byte[] CONNECT = {0x01, 0x03, 0x00, 0x16, 0x00, 0x02, 0x25, (byte) 0xcf};

    public PressureParser2(String key, PressureParserCallback2 pressureParserCallback) {
        super(key, pressureParserCallback);
        ByteWrapper bw = new ByteWrapper();
        bw.setBytes(CONNECT);
        registerRequest(REQUEST, bw);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                final PressureParserCallback2 callBack = (PressureParserCallback2)
                        getCallback();
                final byte[] frame = ((ByteWrapper) wrapper).getBytes();
                byte[] b = new byte[4];
                // Bytes 3 to 6, after the 01 03 04 header, hold the float. A frame shorter than 7
                // bytes throws here; the exception is logged below and the method returns false.
                System.arraycopy(frame, 3, b, 0, 4);
                pressure = HexDumpUtils.getFloat(b, 0);
                if (callBack != null) {
                    callBack.pressureNotify2(Math.abs(pressure));
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public int searchHeader(byte[] buffer, int offset) {
        // The scan stops three bytes before the end so that offset + 2 stays in range. For
        // example, scanning FF 01 03 04 … from offset 0 returns 1.
        while (offset < buffer.length - 3) {
            byte h0 = buffer[offset];
            byte h1 = buffer[offset + 1];
            byte h2 = buffer[offset + 2];
            if ((h0 == 0X01) && (h1 == 0X03) && (h2 == 0X04)) {
                return offset;
            }
            offset++;
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int offset) {
        // 9 bytes: 3 header, 4 data and 2 check bytes. The end is returned only when the buffer
        // holds offset + 9 bytes; otherwise -1.
        offset += 9;
        // For example, a header at 2 in an 11-byte buffer gives 11, while the same header in a
        // 10-byte buffer gives -1.
        if (offset <= buffer.length) {
            return offset;
        }
        return -1;
    }

}
