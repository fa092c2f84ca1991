/*
 * Parses water pressure replies whose frames start with 01 03 02 followed by two data bytes.
 * searchFrame combines searchHeader and searchEnd to cut a frame from the buffer. parserFrame
 * scales the unsigned 16-bit value by 40 / 2000, passes it through a RecycleQueue filter and
 * reports the filtered value to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure2;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

/**
 * <Pre>
 *     水压传感器协议解析
 *     请求协议
 *     发送指令（请求指令）：01 03 00 00 00 01 84 0A
 *     返回指令接收数据：01 03 02 + 2字节数据 + 校验
 *     水压 = 数据 * 40 / 2000
 * </Pre>
 */
public class WaterPressureParser2 extends MultiSensorStrategy {
    private final static String REQUEST = "Request";
    private final static String TAG = "WaterPressureParser2";
    private final static byte[] CONNECT = {0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0a};
    /**
     * The queue lives as long as the parser, so autoFilter is fed every parsed reading in arrival
     * order.
     */
    private RecycleQueue queue = new RecycleQueue(5, 3);
    private final static int minVoltage = 0;
    private final static int maxVoltage = 2000;

    public WaterPressureParser2(String key, PressureParserCallback2 pressureParserCallback) {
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
                byte[] f = new byte[frame.length];
                System.arraycopy(frame, 0, f, 0, f.length);
                // A frame without the 01 03 02 header returns false. A frame too short for bytes 3
                // and 4 throws; the exception is logged and the method returns false.
                if ((f[0] == 0x01) && (f[1] == 0x03) && (f[2] == 0x02)) {
                    //转为int类型的数据计算
                    int data = ((f[3] << 8) & 0xff00) | (f[4] & 0x00ff);
                    // For example, bytes 03 E8 give data 1000, and 1000 * 40 / 2000 = 20.0. The
                    // full range 0 to 65535 maps to 0 to 1310.7.
                    float pressure = data * 40.0f / maxVoltage;//数字信号转换真实数据

                    // The callback receives whatever autoFilter returns, not the raw scaled value,
                    // with the double result narrowed to float.
                    pressure = (float) queue.autoFilter(pressure);

                    if (callBack != null) {
                        callBack.pressureNotify2(pressure);
                        Log.i(TAG, "--WaterPressureParser2--" + pressure);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] data, int offset) {
        // Looks for a header at or after offset, then measures the end from that header rather
        // than from offset.
        int iHead = searchHeader(data, offset);
        if (iHead >= 0) {
            int iEnd = searchEnd(data, iHead);
            // For example, a header at 2 in a 12-byte buffer gives end 10, and an 8-byte frame is
            // copied out. In a 9-byte buffer the end is -1 and null is returned, just as when no
            // header is found.
            if (iEnd > 0) {
                byte[] frame = new byte[iEnd - iHead];
                System.arraycopy(data, iHead, frame, 0, frame.length);
                return frame;
            }
        }
        return null;
    }

    @Override
    public int searchEnd(byte[] buffer, int offset) {
        // Returns -1 unless the buffer holds offset + 8 bytes, so searchFrame waits for more
        // data.
        offset += 8;
        if (offset <= buffer.length) {
            return offset;
        }
        return -1;
    }

    @Override
    public int searchHeader(byte[] buffer, int offset) {
        // Stops three bytes before the end and returns the first 01 03 02 at or after offset, or
        // -1 if there is none.
        while (offset < buffer.length - 3) {
            final byte h0 = buffer[offset];
            final byte h1 = buffer[offset + 1];
            final byte h2 = buffer[offset + 2];
            if ((h0 == 0X01) && (h1 == 0X03) && (h2 == 0X02)) {
                return offset;
            }
            offset++;
        }
        return -1;
    }
}
