package com.tj.cn.commonutils.vo;

/**
 * Which antenna's position is taken when a point is picked: position 0 takes GNSS1, position 1
 * GNSS2.
 */
public enum MeasureMethodEnum {
    GNSS1(0, "GNSS1(左)"),
    GNSS2(1, "GNSS2(右)");

    private final int mode;
    private final String name;

    MeasureMethodEnum(int mode, String name) {
        this.mode = mode;
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public static String[] toArray() {
        MeasureMethodEnum[] all = values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i].name;
        }
        return names;
    }
}
