package com.tj.cn.baseframework.bus.sensor.base.ntp;

/**
 * The app's clock: the system clock corrected by the offset to the last time a GNSS fix gave.
 */
public class NTP {
    private static volatile long offset;

    /**
     * Current time in milliseconds, corrected.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    /**
     * Takes time (milliseconds since the epoch, e.g. of a GNSS fix) as the current time; a value
     * of 0 or less is ignored.
     */
    public static void updateTimeMills(long time) {
        if (time > 0) {
            offset = time - System.currentTimeMillis();
        }
    }
}
