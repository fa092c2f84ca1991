package com.tj.cn.commonutils.vo;

/**
 * Machine type codes of the platform's machine list.
 */
public enum MachineTypeEnum {
    UNKNOWN(0, "未知"),
    JET_GROUTING(1, "旋喷桩机"),
    CEMENT_MIXING(2, "水泥搅拌桩机"),
    DRILLING(3, "钻机");

    private final int mode;
    private final String name;

    MachineTypeEnum(int mode, String name) {
        this.mode = mode;
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    /**
     * The type with the given code; UNKNOWN for a code not listed.
     */
    public static MachineTypeEnum int2Mode(int mode) {
        for (MachineTypeEnum e : values()) {
            if (e.mode == mode) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
