/*
 * Message type codes carried in the protocol type field, with a static map built once from
 * values() so that fromInt can look up a code.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import java.util.HashMap;
import java.util.Map;

public enum SysMessageType {
    Heart(0x00),

    SysRate(0x01),
    SysTrack(0x02),

    UploadTrackEx(0x67),     // 轨迹数据上传1
    UploadTrackExBuf(0x69),  // 轨迹数据上传2

    ;

    // 按协议值查找类型
    private static final Map<Integer, SysMessageType> intToEnum = new HashMap<Integer, SysMessageType>();

    static
    {
        for (SysMessageType type : values())
        {
            intToEnum.put(type.toInt(), type);
        }
    }

    /**
     * Returns null for any code not listed, such as 0x03, so callers that switch on the result
     * must handle null.
     */
    public static SysMessageType fromInt(int i)
    {
        SysMessageType type = intToEnum.get(Integer.valueOf(i));
        return type;
    }

    private int value;

    SysMessageType(int value)
    {
        this.value = value;
    }

    public int toInt()
    {
        return value;
    }
}
