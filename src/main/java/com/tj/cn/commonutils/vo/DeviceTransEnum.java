package com.tj.cn.commonutils.vo;

/**
 * How a device is reached. The type number is what the configuration stores and also the
 * position of the value in the spinners filled from {@link #toArray()}.
 */
public enum DeviceTransEnum {
    CLOSE(0, "关闭"),
    SerialPort(1, "串口"),
    TCPSERVER(2, "TCP服务端"),
    TCP(3, "TCP客户端"),
    CAN(4, "CAN"),
    UDP(5, "UDP"),
    File(6, "文件"),
    HTTP(7, "HTTP"),
    MQTT(8, "MQTT"),
    MQTT2(9, "MQTT2");

    private final int type;
    private final String name;

    DeviceTransEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The value stored under the given type number; CLOSE for a number that names none.
     */
    public static DeviceTransEnum fromInt(int type) {
        for (DeviceTransEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return CLOSE;
    }

    /**
     * The names in type order, for spinners.
     */
    public static String[] toArray() {
        DeviceTransEnum[] all = values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i].name;
        }
        return names;
    }
}
