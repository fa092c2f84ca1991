package com.tj.cn.commonutils.vo;

/**
 * How the flow meter's volume is counted into the per-metre slurry amount: index 0 takes it as
 * read, index 1 scales it by the calibration factor 1.06 (applied by the process tracks). The
 * index is what the configuration stores ("zflow") and the position in the spinner.
 */
public enum MeterMeasurementEnum {
    NORMAL(0, "原始计量"),
    CALIBRATED(1, "校正计量(×1.06)");

    private final int index;
    private final String name;

    MeterMeasurementEnum(int index, String name) {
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
     * The mode stored under the given index; NORMAL for any other number.
     */
    public static MeterMeasurementEnum int2Mode(int index) {
        return index == CALIBRATED.index ? CALIBRATED : NORMAL;
    }

    public static String[] toArray() {
        MeterMeasurementEnum[] all = values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i].name;
        }
        return names;
    }
}
