package com.tj.cn.commonutils.vo;

/**
 * Value of a pile's IsFinish column: 1 once the pile is done.
 */
public enum PileFinishStateEnum {
    UNFINISH(0),
    FINISH(1);

    private final int mode;

    PileFinishStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
