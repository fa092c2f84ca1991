/*
 * Reads water pressure from a device whose request and reply both carry four 0x22 bytes in front
 * of the usual fields. PressureServer uses this parser for every transport and for every val from
 * 0 to 2. searchHeader looks for the 7-byte prefix and header, and searchEnd takes 11 bytes from
 * there. parserFrame reads bytes 7 and 8 as an unsigned big-endian value and scales it by 40/2000.
 * It filters the result through a RecycleQueue that keeps its state across frames, then reports it
 * to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class WaterPressureParserlar extends MultiSensorStrategy {
    private static final String TAG = "WaterPressureParserlar";
    private static final String REQUEST = "Request";

    private static final int maxVoltage = 2000;
    private static final int minVoltage = 0;

    /**
     * Filtering state lasts as long as this instance, so every frame parsed here affects later
     * reported values.
     */
    private RecycleQueue queue = new RecycleQueue(5, 3);

    private static final byte[] CONNECT = {
            0x22, 0x22, 0x22, 0x22, 0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0A
    };

    public WaterPressureParserlar(String requestKey, PressureParserCallback callback) {
        super(requestKey, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        // The request is registered under "Request" and includes the four-byte prefix.
        registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {

        try {
            if (wrapper instanceof ByteWrapper) {
                PressureParserCallback callback = (PressureParserCallback) this.getCallback();
                byte[] buffer = ((ByteWrapper) wrapper).getBytes();
                byte[] buf = new byte[buffer.length];
                System.arraycopy(buffer, 0, buf, 0, buffer.length);

                // All seven prefix and header bytes are checked again; any mismatch skips the
                // callback and returns false.
                if (buf[ 0 ] ==  0x22  && buf[ 1 ] ==  0x22  && buf[ 2 ] ==  0x22  && buf[ 3 ] ==  0x22  && buf[ 4 ] ==  0x01  && buf[ 5 ] == 0x03 && buf[6] == 0x02) {

                    // For example, 0x01 0xF4 gives 500, and 500 × 40 / 2000 = 10.0 before
                    // filtering.
                    int val = ((buf[7] << 8) & 0xFF00) | (buf[8] & 0xFF) ;
                    float pressure = (float) queue.autoFilter(val * 40 / 2000f);

                    if (callback != null) {

                        callback.pressureNotify(pressure);
                        // The log line is written only when a callback exists, just after that
                        // callback runs.
                        Log.i("WaterPressureParserlar", "--123456--"+pressure);
                    }
                    return  true ;
                }
            }
        } catch (Exception e) {
            // A buffer shorter than 9 bytes, or a callback of the wrong type, is logged here, and
            // false is returned.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return  false ;
    }

    @Override
    public  int searchHeader( byte [] bytes,  int  offset) {
        byte [] header =  new   byte []{ 0x22 ,  0x22 ,  0x22 ,  0x22 ,  0x01 ,  0x03 ,  0x02 };
        // The bound covers every start where all seven bytes fit; a 7-byte buffer that is exactly
        // the header returns 0, because i = 0 is less than 1.
        for  ( int  i = offset; i < bytes. length - 6 ; i++) {
             if  (header[ 0 ] == bytes[i] && header[ 1 ] == bytes[i +  1 ] && header[ 2 ] == bytes[i +  2 ] && header[ 3 ]==bytes[i +  3 ]
            && header[ 4 ]==bytes[i +  4 ] && header[ 5 ]==bytes[i +  5 ] && header[ 6 ]==bytes[i +  6 ]) {
                 return  i;
            }
        }
         return  - 1 ;
    }

    @Override
    public  int searchEnd( byte [] buffer,  int  start) {
         // A frame here is 11 bytes from start. The whole frame must be in the buffer, or
         // -1 is returned.
         int  end = start +  11 ;
         if  (end <= buffer. length ) {
             // For example, start 4 in a 15-byte buffer gives end 15.
             return  end;
        }
         return  - 1 ;
    }
}
