package com.tj.cn.commonutils.vo;

/**
 * Kind of pile of a zone (its PileType column; also the login's category).
 */
public enum PilingZonePileTypeEnum {
    GROUTPILE(0, "旋喷桩"),
    CEMENTMIXING(1, "水泥搅拌桩");

    private final int index;
    private final String value;

    PilingZonePileTypeEnum(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    /**
     * The kind with the given index; GROUTPILE for any other number.
     */
    public static PilingZonePileTypeEnum fromInt(int index) {
        return index == CEMENTMIXING.index ? CEMENTMIXING : GROUTPILE;
    }
}
