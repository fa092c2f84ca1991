package com.tj.cn.commonutils.vo;

/**
 * How the piles of a zone are laid out (the arrangement type the platform sends).
 */
public enum PilingZoneMakeTypeEnum {
    RECTANGLE(0, "矩形布置"),
    QUINCUNX(1, "梅花形布置"),
    OTHER(2, "其他");

    private final int index;
    private final String value;

    PilingZoneMakeTypeEnum(int index, String value) {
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
     * The layout with the given index; OTHER for any number not listed.
     */
    public static PilingZoneMakeTypeEnum fromInt(int index) {
        for (PilingZoneMakeTypeEnum e : values()) {
            if (e.index == index) {
                return e;
            }
        }
        return OTHER;
    }
}
