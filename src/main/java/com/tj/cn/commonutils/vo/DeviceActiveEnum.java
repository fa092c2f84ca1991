package com.tj.cn.commonutils.vo;

/**
 * Whether a device sends by itself (ACTIVE) or is polled. The index is what the configuration
 * stores and the position in the mode spinners.
 */
public enum DeviceActiveEnum {
    ACTIVE(0, "主动上传"),
    POLLING(1, "轮询");

    private final int index;
    private final String name;

    DeviceActiveEnum(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * The mode stored under the given index; POLLING for any other number.
     */
    public static DeviceActiveEnum fromInt(int index) {
        return index == ACTIVE.index ? ACTIVE : POLLING;
    }
}
