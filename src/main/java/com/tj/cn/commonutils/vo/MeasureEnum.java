package com.tj.cn.commonutils.vo;

/**
 * Where point A lies, seen from the rig, when the heading is measured from two points A and B.
 * The mode is the position in the spinner filled from {@link #toArray()}.
 */
public enum MeasureEnum {
    A_FRONT(0, "A点在前"),
    A_RIGHT(1, "A点在右"),
    A_BEHIND(2, "A点在后"),
    A_LEFT(3, "A点在左");

    private final int mode;
    private final String name;

    MeasureEnum(int mode, String name) {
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
     * The layout with the given mode; A_FRONT for any other number.
     */
    public static MeasureEnum int2Mode(int mode) {
        for (MeasureEnum e : values()) {
            if (e.mode == mode) {
                return e;
            }
        }
        return A_FRONT;
    }

    public static String[] toArray() {
        MeasureEnum[] all = values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i].name;
        }
        return names;
    }
}
