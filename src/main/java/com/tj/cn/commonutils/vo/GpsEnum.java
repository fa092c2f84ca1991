package com.tj.cn.commonutils.vo;

/**
 * Position quality codes of the GNSS board.
 */
public class GpsEnum {

    /**
     * Quality of the main antenna's position: the GGA fix quality, 0 to 8. The index equals the
     * GGA code, so {@link #toArray()} can be indexed by the code directly.
     */
    public enum Gps1PositionType {
        INVALID(0, "无效解"),
        SINGLE(1, "单点解"),
        DGPS(2, "差分解"),
        PPS(3, "PPS解"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        ESTIMATED(6, "推算解"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟解");

        private final int index;
        private final String name;

        Gps1PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /**
         * The quality with the given code; INVALID for a code outside 0 to 8.
         */
        public static Gps1PositionType fromInt(int index) {
            for (Gps1PositionType t : values()) {
                if (t.index == index) {
                    return t;
                }
            }
            return INVALID;
        }

        /**
         * The name of the given code.
         */
        public static String getName(int index) {
            return fromInt(index).name;
        }

        /**
         * The names in code order.
         */
        public static String[] toArray() {
            Gps1PositionType[] all = values();
            String[] names = new String[all.length];
            for (int i = 0; i < all.length; i++) {
                names[i] = all[i].name;
            }
            return names;
        }
    }

    /**
     * Solution type of the second (heading) antenna, as the receiver's solution type codes. The
     * integer-ambiguity solutions have the highest codes, so a code at or above L1_INT is fixed.
     */
    public enum Gps2PositionType {
        NONE(0, "无解"),
        FIXEDPOS(1, "固定坐标"),
        FIXEDHEIGHT(2, "固定高程"),
        DOPPLER_VELOCITY(8, "多普勒测速"),
        SINGLE(16, "单点解"),
        PSRDIFF(17, "伪距差分解"),
        WAAS(18, "SBAS解"),
        L1_FLOAT(32, "L1浮点解"),
        IONOFREE_FLOAT(33, "无电离层浮点解"),
        NARROW_FLOAT(34, "窄巷浮点解"),
        L1_INT(48, "L1固定解"),
        WIDE_INT(49, "宽巷固定解"),
        NARROW_INT(50, "窄巷固定解");

        private final int index;
        private final String name;

        Gps2PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /**
         * The solution type with the given code; NONE for an unknown code.
         */
        public static Gps2PositionType fromInt(int index) {
            for (Gps2PositionType t : values()) {
                if (t.index == index) {
                    return t;
                }
            }
            return NONE;
        }

        /**
         * The name of the given code.
         */
        public static String getName(int index) {
            return fromInt(index).name;
        }
    }
}
