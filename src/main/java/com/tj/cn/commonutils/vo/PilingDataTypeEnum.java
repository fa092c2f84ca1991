package com.tj.cn.commonutils.vo;

/**
 * Value of a process row's DataType column: 0 for drilled-pile data, which goes to the platform
 * service, 1 for driven-pile data.
 */
public enum PilingDataTypeEnum {
    SERVICE(0),
    PILING(1);

    private final int type;

    PilingDataTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
