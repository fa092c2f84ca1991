/*
 * Splits a byte stream into frames that start with the ASCII marker "6789" and decodes heartbeat
 * messages from them. searchFrame cuts one complete frame out of a buffer. parserFrame passes that
 * frame to SysUtil.decodeProtocol and, for the Heart type, reports the device id and state to a
 * TcpSysParserCallback. The constructor builds a heartbeat for the given device id and registers
 * it with the base strategy as the outgoing request.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

public class TcpSysParser extends MultiSensorStrategy {
    private static final String TAG = "TcpSysParser";
    /**
     * Shared by both parsing methods to read 4-byte integers and strings out of byte arrays.
     */
    private ExChange exChange = new ExChange(false);

    private static final String REQUEST = "Request";

    public TcpSysParser(String ch,String deviceId, ParserCallback callback) {
        super(ch, callback);
        // The request is built once, here: a heartbeat with state 0 for this device, wrapped in
        // the Heart message type by SysUtil.BuildResponseStream.
        HeartBeat beat = new HeartBeat();
        beat.deviceId = deviceId;
        beat.state = 0x00;
        byte[] content = SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), beat.toBinary());
        ByteWrapper w = new ByteWrapper();
        w.setBytes(content);
        registerRequest(REQUEST, w);
    }

    @Override
    public boolean parserFrame(Wrapper w) {
        try {
            if (w instanceof ByteWrapper) {
                byte[] content = ((ByteWrapper) w).getBytes();
                // The cast throws if the registered callback is not a TcpSysParserCallback, and
                // the catch below turns that into a false result.
                TcpSysParserCallback callback = (TcpSysParserCallback) getCallback();
                Protocol protocol = SysUtil.decodeProtocol(content);
                if (protocol == null)
                    return false;
                byte[] data = protocol.ProtocolContent;
                SysMessageType type = SysMessageType.fromInt(protocol.ProtocolType);
                switch (type) {
                    case Heart:
                        // 4 字节长度 + 设备号 + 4 字节状态
                        int len = exChange.BytestoInt(data, 0);
                        // The bound keeps both the id and the 4-byte state inside data. For
                        // example, with data.length 20, len may be at most 12, so the state
                        // occupies bytes 16 to 19.
                        if (len < 0 || len > data.length - 8)
                            return false;
                        String deviceId = exChange.BytestoString(data, 4,
                                len, false);
                        int state = exChange.BytestoInt(data, 4 + len);
                        callback.notifySysHeart(deviceId,state);
                        break;
                    // Other message types still return true but do not notify the callback.
                    default:
                        break;
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "SysParser解析错误:" + e.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] buff, int offse) {
        int len, end;
        byte[] content = null;
        try {
            len = buff.length;
            // 12 bytes is the smallest possible frame: 4 marker bytes, a 4-byte body length and 4
            // bytes after the body.
            if (len < 12)
                return null;
            int index = header(buff, offse, len - 4);
            if (index != -1 && (index + 4) < len) {
                int bodyLen = exChange.BytestoInt(buff, index + 4);
                // A frame is copied only when it lies wholly inside buff; otherwise content stays
                // null. Example: marker at index 2 and bodyLen 5 give end 19, so content holds 17
                // bytes.
                if (bodyLen >= 0 && bodyLen <= len - index - 12) {
                    end = index + 12 + bodyLen;
                    content = new byte[end - index];
                    System.arraycopy(buff, index, content, 0,
                            content.length);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "searchFrame:" + e.getMessage());
        }

        return content;
    }

    /**
     * Returns the first index from offse up to (but not including) size where the bytes
     * '6','7','8','9' begin, or -1 if there is none.
     */
    private int header(byte[] buff, int offse, int size) {
        for (int j = offse; j < size; j++) {
            if (buff[j] == '6' && buff[j + 1] == '7' && buff[j + 2] == '8'
                    && buff[j + 3] == '9') {
                return j;
            }

        }
        return -1;
    }
}
