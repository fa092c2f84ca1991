package com.tj.cn.commonutils.vo;

/**
 * Antenna set-up of the GNSS board, as stored under "gnssantenna".
 */
public enum AntennaEnum {
    DOUBLE(0, "双天线"),
    SINGLE(1, "单天线");

    private final int mode;
    private final String name;

    AntennaEnum(int mode, String name) {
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
     * The set-up stored under the given number; DOUBLE for any other number.
     */
    public static AntennaEnum int2mode(int mode) {
        return mode == SINGLE.mode ? SINGLE : DOUBLE;
    }
}
