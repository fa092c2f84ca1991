/*
 * Handles a serial inclinometer that answers a fixed request frame. The constructor registers that
 * request, searchFrame cuts 17-byte frames out of the receive buffer, and parserFrame reads the X
 * and Y angles from each frame and forwards them through nodeWork.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteConvert;

import java.nio.ByteOrder;

/**
 * 485角度仪
 * <p>
 * 0-1 帧头 0x4A59
 * 2-3 帧长 0x0009
 * 4 包类型 0x02
 * 5-6 MsgID 0x0101（预留）
 * 7 计数器 数据包加一（预留）
 * 8-11  输出X轴角度(float)
 * 12-15  输出Y轴角度(float)
 * 16 CRC校验 8位CRC校验(包含所有输出)
 */

public class PMTS485Inclination extends MultiSensorStrategy {
    private static final String TAG = "PMTS485Inclination";
    private static final String REQUEST = "Request";

    public PMTS485Inclination(ParserCallback callback) {
        super(TAG, callback);
        // cmd is already set here, because instance field initializers run after the super call
        // and before the rest of the constructor body.
        ByteWrapper b_command = new ByteWrapper();
        b_command.setBytes(cmd);
        registerRequest(REQUEST, b_command);
    }

    private final byte[] cmd = {0x4A, 0x59, 0x09, 0x00, 0x02, 0x01, 0x01, 0x05, (byte) 0xB5};

    @Override
    public byte[] searchFrame(byte[] buff, int offset) {
        // Only the first header byte, 0x4A, is matched. A frame is returned once all 17 bytes from
        // that position are in the buffer, otherwise null; for example, 0x4A at index 3 of a
        // 25-byte buffer yields bytes 3 to 19.
        int header_id = header(buff, offset);
        if (header_id >= 0 && header_id + 17 <= buff.length) {
            byte[] frame = new byte[header_id + 17 - header_id];
            System.arraycopy(buff, header_id, frame, 0, frame.length);
            return frame;
        }
        return null;
    }

    private int header(byte[] buff, int offset) {
        for (int i = offset; i < buff.length; i++) {
            if (buff[i] == 0x4A) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof ByteWrapper) {
            byte[] bytes = ((ByteWrapper) wrapper).getBytes();
            byte[] x_bytes = new byte[4];
            System.arraycopy(bytes, 8, x_bytes, 0, 4);
            float x = ByteConvert.toSingle(x_bytes, 0, ByteOrder.LITTLE_ENDIAN);
            // A reading outside -90 to 90 is replaced by 0 rather than dropped; the frame still
            // reaches the callback.
            if (x > 90 || x < -90) {
                x = 0;
            }
            byte[] y_bytes = new byte[4];
            System.arraycopy(bytes, 12, y_bytes, 0, 4);
            float y = ByteConvert.toSingle(y_bytes, 0, ByteOrder.LITTLE_ENDIAN);
            if (y > 90 || y < -90) {
                y = 0;
            }
            InclinationParserCallback mCallback = (InclinationParserCallback) getCallback();
            if (mCallback != null) {
                // The frame layout has no node id or Z angle, so a fixed 1 and 0 are sent.
                mCallback.nodeWork(1, x, y, 0);
            }
            return true;
        }
        return false;
    }
}
