package com.tj.cn.commonutils.coord;

import java.util.Locale;

/**
 * Grid file kinds, told apart by file extension. The type number is the one
 * ZHDBINHead.ReadHGridFileHead / ReadXYGridFileHead take: 1 ZGF height grid, 2 GGF (national)
 * height grid, 3 BIN geoid grid, 4 GRD plane (XY) grid.
 */
public enum GridFileTypeEnum {
    ZGF(1, ".zgf", false),
    GGF(2, ".ggf", false),
    BIN(3, ".bin", false),
    GRD(4, ".grd", true);

    private final int type;
    private final String extension;
    private final boolean xy;

    GridFileTypeEnum(int type, String extension, boolean xy) {
        this.type = type;
        this.extension = extension;
        this.xy = xy;
    }

    /** Type number passed to the ZHDBINHead readers. */
    public int getType() {
        return type;
    }

    /** The kind of a file name by its extension (any case), or null. */
    public static GridFileTypeEnum fromFileName(String name) {
        if (name == null) {
            return null;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (GridFileTypeEnum t : values()) {
            if (lower.endsWith(t.extension)) {
                return t;
            }
        }
        return null;
    }

    /** True for a height grid file. */
    public static boolean isHGrid(String name) {
        GridFileTypeEnum t = fromFileName(name);
        return t != null && !t.xy;
    }

    /** True for a plane (XY) grid file. */
    public static boolean isXyGrid(String name) {
        GridFileTypeEnum t = fromFileName(name);
        return t != null && t.xy;
    }
}
