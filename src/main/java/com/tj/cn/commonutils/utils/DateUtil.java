/*
 * Formats the current time, reads single calendar fields from a Date, and parses two text layouts
 * into epoch milliseconds. The field getters share one static Calendar, setting its time and then
 * reading a field, so they are synchronized. The java.time parsers keep no state.
 */
package com.tj.cn.commonutils.utils;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * These are public and not final, so reassigning FORMAT_FULL changes what getTimeString and
     * getYear produce.
     */
    public static String FORMAT_SHORT = "yyyy-MM-dd";
    public static String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.S";
    public static String FORMAT_SHORT_CN = "yyyy年MM月dd";
    public static String FORMAT_LONG_CN = "yyyy年MM月dd日 HH时mm分ss秒";
    public static String FORMAT_FULL_CN = "yyyy年MM月dd日 HH时mm分ss秒SSS毫秒";

    /** 获取日期字符串 */
    public static String getTimeString() {
        // Built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_FULL);
        // This returns the current time.
        return sdf.format(new Date());
    }


    public static String getYear(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_FULL);
        // Takes the year as the first four characters, which holds while the pattern starts with
        // yyyy and the year has four digits.
        return sdf.format(date).substring(0, 4);
    }
    /**
     * 获取月份
     * @param date java.util.Date
     * @return 月份 [1-12]
     */
    public static synchronized int getMonth(Date date) {
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, hence the +1.
        return calendar.get(Calendar.MONTH)+1;
    }

    /**
     * 获取日
     * @param date java.util.Date
     * @return 日 [1-31]
     */
    public static synchronized int getDay(Date date) {
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 获取时
     * @param date java.util.Date:
     * @return 小时 [0-23]
     */
    public static synchronized int getHour(Date date) {
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取分钟
     * @param date java.util.Date
     * @return 分钟 [0-59]
     */
    public static synchronized int getMinute(Date date) {
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 获取秒钟
     * @param date java.util.Date
     * @return 秒 [0-59]
     */
    public static synchronized int getSecond(Date date) {
        calendar.setTime(date);
        return calendar.get(Calendar.SECOND);
    }

    /**
     * 获取毫秒
     * @param date java.util.Date
     * @return 毫秒
     */
    public static synchronized long getMillis(Date date) {
        calendar.setTime(date);
        // Gives the same epoch millis as date.getTime(); the Calendar round trip changes nothing.
        return calendar.getTimeInMillis();
    }

    public static long getTime(String str){

        // The text carries no zone, so it is read in the device's default zone, and the same text
        // gives different millis under different zones.
        LocalDateTime localDateTime = LocalDateTime.parse(str, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        ZonedDateTime zonedDateTime = localDateTime.atZone(ZoneId.systemDefault());
        Instant instant = zonedDateTime.toInstant();
        return instant.toEpochMilli();
    }

    /**
     * @param str 2023-10-12T08:00:00+08:00
     * @return 毫秒时间戳
     */
    public static long getTimeS(String str){
        // The offset inside the text fixes the instant, so the device zone plays no part.
        OffsetDateTime offsetDateTime = OffsetDateTime.parse(str);
        return offsetDateTime.toInstant().toEpochMilli();
    }
}
