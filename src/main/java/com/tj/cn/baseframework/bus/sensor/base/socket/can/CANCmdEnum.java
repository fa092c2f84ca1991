package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import java.util.HashMap;

/**
 * Commands of the CAN controller. BAUDRATE, START and STOP go as bytes [cmd, channel, ...];
 * SEND is the method of a data frame (CanWrapper).
 */
public enum CANCmdEnum {
    BAUDRATE(0x01, "设置波特率"),
    START(0x02, "打开通道"),
    STOP(0x03, "关闭通道"),
    SEND(0x07, "数据帧");

    private static final HashMap<Integer, CANCmdEnum> int2Map = new HashMap<>();

    static {
        for (CANCmdEnum cmd : CANCmdEnum.values()) {
            int2Map.put(cmd.getCmd(), cmd);
        }
    }

    private final int cmd;
    private final String msg;

    CANCmdEnum(int cmd, String msg) {
        this.cmd = cmd;
        this.msg = msg;
    }

    public int getCmd() {
        return cmd;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The command with this code, or null.
     */
    public static CANCmdEnum int2map(int cmd) {
        return int2Map.get(cmd);
    }
}
