/*
 * Parses replies from a pressure sensor that answers its request with a 7-byte frame: 01 03 02,
 * two data bytes and two check bytes. searchHeader and searchEnd locate the frame. parserFrame
 * checks the header again, reads the two data bytes as an unsigned 16-bit value, divides it by 100
 * and reports the result to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure2;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

/**
 * <Pre>
 *     压力传感器协议解析
 *     请求协议
 *     发送指令（请求指令）：01 03 00 04 00 01 C5 CB
 *     返回指令接收数据：01 03 02 + 2字节数据 + 校验
 *     压力 = 数据 / 100
 * </Pre>
 */
public class ShanZiYiPressureParser2 extends MultiSensorStrategy {
    private final static String REQUEST = "Request";
    private final static String TAG = "ShanZiYiPressureParser2";
    //请求指令
    private final static byte[] CONNECT = {0x01, 0x03, 0x00, 0x04, 0x00, 0x01, (byte) 0xc5, (byte) 0xcb};
    private RecycleQueue queue = new RecycleQueue(5, 3);

    public ShanZiYiPressureParser2(String key, PressureParserCallback2 pressureParserCallback) {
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
                // A frame that does not start with 01 03 02 returns false without a callback. A
                // frame shorter than 5 bytes throws; the exception is logged and the method also
                // returns false.
                if ((f[0] == 0x01) && (f[1] == 0x03) && (f[2] == 0x02)) {
                    //转为int类型的数据计算
                    int data = ((f[3] << 8) & 0xff00) | (f[4] & 0x00ff);
                    // Masking keeps both bytes unsigned, so data spans 0 to 65535. For example, 04
                    // D2 gives 1234 and a pressure of 12.34.
                    float pressure = data / 100f;//数字信号转换真实数据
                    if (callBack != null) {
                        callBack.pressureNotify2(pressure);
                        Log.i(TAG, "--222-" + pressure);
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
    public int searchHeader(byte[] buffer, int offset) {
        // The bound length - 2 keeps offset + 2 in range. The method returns the first 01 03 02 at
        // or after offset, or -1 if there is none.
        while (offset < buffer.length - 2) {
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

    @Override
    public int searchEnd(byte[] buffer, int offset) {
        // 7 bytes: 3 header, 2 data and 2 check bytes. Returns -1 unless the buffer holds
        // offset + 7 bytes.
        offset += 7;
        // For example, a header at 0 in a 7-byte buffer gives 7, while a 6-byte buffer gives -1.
        if (offset <= buffer.length) {
            return offset;
        }
        return -1;
    }
}
