/*
 * Polls a hall encoder and decodes its replies. The constructor registers CONNECT as the "Request"
 * request. searchFrame finds a 0x01 0x03 0x04 header with searchHeader and cuts a nine-byte frame
 * using searchEnd. parserFrame reads two big-endian 16-bit values, a direction and a count, from
 * bytes 3 to 6. It passes them to hallCallback on the HallParserCallback given to the constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class HallEncoderParser extends MultiSensorStrategy {

    private static final String TAG = "HallEncoder";

    private static final String REQUEST = "Request";

    public HallEncoderParser(String tag, HallParserCallback callback) {
        super(tag ,callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);

    }


    /*发送指令为：
     *	"0x01 0x03 0x1B 0x58 0x00 0x02 0x43 0x3C"
     * 返回帧以“0x01 0x03 0x04”开头，共9字节，其中第4~7字节为方向和数量
    * */
    private static final byte[] CONNECT = {
            0x01, 0x03, 0x1b, 0x58, 0x00, 0x02 ,0x43, 0x3C};


    @Override
    public int searchEnd(byte[] response, int startOffset) {

        // The end is exclusive: header at 2 gives 11, so bytes 2 to 10 are copied, and the buffer
        // must be at least 11 bytes long.
        int maybeEnd =  startOffset + 9;
        if (maybeEnd<=response.length) {
            return maybeEnd;
        }else{
            return -1;
        }
    }

    @Override
    public int searchHeader(byte[] response, int startOffset) {
        // The loop stops three bytes before the end, which keeps i + 2 in range. A header in the
        // last three bytes is not found.
        for(int i = startOffset; i < response.length - 3; ++i) {
            byte b0 = response[i];
            byte b1 = response[i + 1];
            byte b2 = response[i + 2];
            if (b0 == 0x01 && b1 == 0x03 && b2 == 0x04) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public byte[] searchFrame(byte[] response, int crawFrom) {
        int start = searchHeader(response, crawFrom);
        if (start >= 0) {
            int end = this.searchEnd(response, start);
            // searchEnd returns -1 when fewer than nine bytes follow the header, and then no frame
            // is returned.
            if (end > 0) {
                byte[] frame = new byte[end - start];
                System.arraycopy(response, start, frame, 0, frame.length);
                return frame;
            }
        }

        return null;
    }

    @Override
    public boolean parserFrame(Wrapper bearItem) {
        boolean result = false;

        try {
            if (bearItem instanceof ByteWrapper) {
                HallParserCallback callback = (HallParserCallback)getCallback();
                byte[] frame = ((ByteWrapper)bearItem).getBytes();
                byte[] data = new byte[4];
                // The four bytes after the three-byte header are copied. Bytes 7 and 8 of the
                // nine-byte frame are not read. A frame shorter than seven bytes throws, and the
                // catch below makes the result false.
                System.arraycopy(frame, 3, data, 0, 4);
                int i1 = 0;
                // Operands are evaluated left to right, so each pair is read high byte first. For
                // example, data 0x00 0x01 0x01 0x2C gives a direction of 1 and a speed of 300.
                int direction = (((data[i1++] & 0xff) << 8) | (data[i1++] & 0xff));
                int speed = (((data[i1++] & 0xff) << 8) | (data[i1++] & 0xff));
                Log.d(TAG, "方向:"+ direction + " 数量:" + speed);

                if (callback != null) {
                    callback.hallCallback(direction,speed);
                }

                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }

        return result;
    }
}
