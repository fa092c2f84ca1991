package com.tj.cn.commonutils.vo;

/**
 * How the GNSS lever arm is carried to the mould: SINS rotates it by tilt and heading, COMMON by
 * heading alone. The state is the stored guide method.
 */
public enum TransMethodEnum {
    SINS(0, "惯导解算"),
    COMMON(1, "普通解算");

    private final int state;
    private final String name;

    TransMethodEnum(int state, String name) {
        this.state = state;
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }
}
