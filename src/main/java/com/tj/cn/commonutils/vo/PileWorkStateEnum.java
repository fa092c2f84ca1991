package com.tj.cn.commonutils.vo;

/**
 * Movement of the drill rod in a process row; the state is stored in the IsUp column.
 */
public enum PileWorkStateEnum {
    DOWN(0, "下钻"),
    UP(1, "提钻"),
    STANDBY(2, "待机"),
    UP_WITH_PRESSURE(3, "带压提钻");

    private final int state;
    private final String name;

    PileWorkStateEnum(int state, String name) {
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
