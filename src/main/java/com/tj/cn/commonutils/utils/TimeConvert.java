package com.tj.cn.commonutils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of millisecond times and durations.
 */
public class TimeConvert {

    /**
     * Date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Date and time to the millisecond, "yyyy-MM-dd HH:mm:ss.SSS", so samples within one second
     * keep their order.
     */
    public static String getTimeToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Clock time of day, "HH:mm:ss".
     */
    public static String getHMSTimeToString(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A duration in milliseconds as "HH:mm:ss"; hours go past 24. 3723000 gives "01:02:03".
     */
    public static String caculateHMSTimeToString(long millis) {
        long seconds = Math.abs(millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d",
                seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
