package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Field parsing for NMEA 0183 sentences: checksum, numbers, latitude/longitude in ddmm.mmmm,
 * altitude units and UTC time. Empty fields read as 0.
 */
public class BoardParserUtil {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * True when the sentence "$...*hh" carries a two-digit hex checksum equal to the XOR of all
     * characters between '$' (or '!') and '*'. A sentence without '*' fails.
     * E.g. "$GPVTG,,T,,M,0.0,N,0.0,K,N*2C".
     */
    public boolean checkSum(String sentence) {
        if (sentence == null || sentence.length() < 4)
            return false;
        char start = sentence.charAt(0);
        if (start != '$' && start != '!')
            return false;
        int star = sentence.lastIndexOf('*');
        if (star < 1 || star + 3 > sentence.length())
            return false;
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= sentence.charAt(i);
        }
        try {
            int expected = Integer.parseInt(sentence.substring(star + 1, star + 3), 16);
            return expected == (sum & 0xFF);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public int parseNmeaInt(String str) {
        if (str == null || str.trim().isEmpty())
            return 0;
        return Integer.parseInt(str.trim());
    }

    public double parseNmeaDouble(String str) {
        if (str == null || str.trim().isEmpty())
            return 0;
        return Double.parseDouble(str.trim());
    }

    /**
     * Altitude in metres; "F" (feet) is converted, any other unit is taken as metres.
     */
    public double parseNmeaAlt(String alt, String unit) {
        double value = parseNmeaDouble(alt);
        if ("F".equalsIgnoreCase(unit)) {
            value = value * 0.3048;
        }
        return value;
    }

    /**
     * ddmm.mmmm to decimal degrees, e.g. "3015.4500" gives 30.2575.
     */
    public double parseNmeaLatitude(String str) {
        return parseDegrees(str, 2);
    }

    /**
     * dddmm.mmmm to decimal degrees, e.g. "12030.0000" gives 120.5.
     */
    public double parseNmeaLongitude(String str) {
        return parseDegrees(str, 3);
    }

    private double parseDegrees(String str, int degreeDigits) {
        if (str == null || str.trim().isEmpty())
            return 0;
        String s = str.trim();
        int dot = s.indexOf('.');
        int minutesStart = (dot < 0 ? s.length() : dot) - 2;
        if (minutesStart < 0 || minutesStart > degreeDigits)
            throw new NumberFormatException("bad angle:" + str);
        double degrees = minutesStart == 0 ? 0 : Integer.parseInt(s.substring(0, minutesStart));
        double minutes = Double.parseDouble(s.substring(minutesStart));
        if (minutes >= 60)
            throw new NumberFormatException("bad minutes:" + str);
        return degrees + minutes / 60.0;
    }

    /**
     * UTC milliseconds of time "hhmmss.ss" on date "ddmmyy". With no date, today's UTC date of
     * the given clock is used. An empty time gives 0.
     */
    public long parseNmeaTime(String time, String date, long nowMillis) {
        if (time == null || time.length() < 6)
            return 0;
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.setTimeInMillis(nowMillis);
        if (date != null && date.length() >= 6) {
            int day = Integer.parseInt(date.substring(0, 2));
            int month = Integer.parseInt(date.substring(2, 4));
            int year = 2000 + Integer.parseInt(date.substring(4, 6));
            calendar.set(year, month - 1, day);
        }
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(2, 4));
        double seconds = Double.parseDouble(time.substring(4));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, (int) seconds);
        calendar.set(Calendar.MILLISECOND, (int) Math.round((seconds - (int) seconds) * 1000));
        return calendar.getTimeInMillis();
    }
}
