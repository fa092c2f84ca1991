package com.tj.cn.commonutils.vo;

/**
 * Source of the heading. POINT uses the board heading (set from two measured points), INCLINATIONZ
 * the Z angle of the inclinometer. The type is what the configuration stores and the position in
 * the heading spinner.
 */
public enum CourseEnum {
    POINT(0, "GNSS航向"),
    INCLINATIONZ(1, "倾角仪Z轴");

    private final int type;
    private final String name;

    CourseEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The source stored under the given type; POINT for any other number.
     */
    public static CourseEnum fromInt(int type) {
        return type == INCLINATIONZ.type ? INCLINATIONZ : POINT;
    }

    public static String[] toArray() {
        CourseEnum[] all = values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i].name;
        }
        return names;
    }
}
