package com.tj.cn.commonutils.vo;

/**
 * Value of a pile's IsFirst column. 0 (not set) is neither of these, and the map draws such a
 * pile in its default colour.
 */
public enum PileOpenStateEnum {
    ISFIRST(1),
    UNFIRST(2);

    private final int mode;

    PileOpenStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
