package com.tj.cn.commonutils.vo;

/**
 * Origin of a zone or result, stored in its Type column: made on the tablet, or taken from the
 * platform. Only network results are uploaded.
 */
public enum PilingZoneTypeEnum {
    manully(0),
    network(1);

    public final int type;

    PilingZoneTypeEnum(int type) {
        this.type = type;
    }
}
