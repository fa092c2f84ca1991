package com.tj.cn.commonutils.utils.geo;

/**
 * Cuts the plane into square regions of GRID_SIZE metres and names each by a region id (rid): the
 * north index in the high 32 bits and the east index in the low 32 bits of a long, written as a
 * decimal string. Piles are stored with the rid of their design point, and the map and the
 * automatic data source load piles region by region.
 */
public class CutToRid {

    /**
     * Side of one region in metres.
     */
    public static final double GRID_SIZE = 100.0;

    /**
     * Region index of a north coordinate (the high half of a rid). Floors, so -0.5 gives -1.
     */
    public static int north2High(double north) {
        return (int) Math.floor(north / GRID_SIZE);
    }

    /**
     * Region index of an east coordinate (the low half of a rid).
     */
    public static int east2Low(double east) {
        return (int) Math.floor(east / GRID_SIZE);
    }

    /**
     * Rid of two region indices. The low half is masked, so a negative east index does not spill
     * into the high half. Example: high 1, low 2 gives "4294967298".
     */
    public static String combineInt2Rid(int high, int low) {
        long rid = (((long) high) << 32) | (((long) low) & 0xffffffffL);
        return String.valueOf(rid);
    }

    /**
     * Rid of the region holding the point (east, north).
     */
    public static String combine2Rid(double east, double north) {
        return combineInt2Rid(north2High(north), east2Low(east));
    }
}
