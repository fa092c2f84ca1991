package com.tj.cn.commonutils.vo;

/**
 * Height system of the GNSS board output, as stored under "gnssaltSystem".
 */
public enum AltSystemEnum {
    ELLIPSOID(0, "大地高"),
    ALTITUDE(1, "海拔高");

    private final int mode;
    private final String name;

    AltSystemEnum(int mode, String name) {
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
     * The system stored under the given number; ELLIPSOID for any other number.
     */
    public static AltSystemEnum int2Mode(int mode) {
        return mode == ALTITUDE.mode ? ALTITUDE : ELLIPSOID;
    }
}
