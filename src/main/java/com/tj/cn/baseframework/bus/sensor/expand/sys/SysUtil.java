package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

/**
 * Frames of the sync protocol: the ASCII header "6789", the 4-byte content length, the 4-byte
 * message type (SysMessageType) and the content; numbers big-endian as ExChange(false) reads
 * them. A frame is therefore 12 bytes plus its content, as the sys parsers cut it.
 */
public class SysUtil {

    private static final byte[] HEADER = {'6', '7', '8', '9'};

    public static byte[] BuildResponseStream(int type, byte[] content) {
        byte[] body = content == null ? new byte[0] : content;
        ExChange exChange = new ExChange(false);
        exChange.AddBytes(HEADER, false);
        exChange.AddIntAsBytes(body.length);
        exChange.AddIntAsBytes(type);
        exChange.AddBytes(body, false);
        return exChange.GetAllBytes();
    }

    /**
     * The type and content of one frame, or null when the header is missing or the frame is
     * shorter than its length says.
     */
    public static Protocol decodeProtocol(byte[] frame) {
        if (frame == null || frame.length < 12)
            return null;
        for (int i = 0; i < HEADER.length; i++) {
            if (frame[i] != HEADER[i])
                return null;
        }
        ExChange exChange = new ExChange(false);
        int len = exChange.BytestoInt(frame, 4);
        if (len < 0 || len > frame.length - 12)
            return null;
        int type = exChange.BytestoInt(frame, 8);
        byte[] content = new byte[len];
        System.arraycopy(frame, 12, content, 0, len);
        return new Protocol(type, content);
    }
}
