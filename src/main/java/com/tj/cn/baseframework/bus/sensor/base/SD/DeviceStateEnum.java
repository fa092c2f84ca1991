package com.tj.cn.baseframework.bus.sensor.base.SD;

import java.util.HashMap;

/**
 * States a device reports. The codes are the ints the title bar switches on: 3 connected, 4 data
 * received, 5 failed.
 */
public enum DeviceStateEnum {
    OPEN(1, "打开"),
    CLOSE(2, "关闭"),
    CONNECT(3, "连接"),
    RECV(4, "接收"),
    FAIL(5, "失败"),
    DISCONNECT(6, "断开"),
    SENDOK(7, "发送成功"),
    SENDFAIL(8, "发送失败"),
    REGISTER(9, "注册"),
    UNREGISTER(10, "注销");

    private static final HashMap<Integer, DeviceStateEnum> int2Map = new HashMap<>();

    static {
        for (DeviceStateEnum state : DeviceStateEnum.values()) {
            int2Map.put(state.getType(), state);
        }
    }

    private final int type;
    private final String msg;

    DeviceStateEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The state with this code, or null for an unknown code.
     */
    public static DeviceStateEnum int2map(int type) {
        return int2Map.get(type);
    }
}
