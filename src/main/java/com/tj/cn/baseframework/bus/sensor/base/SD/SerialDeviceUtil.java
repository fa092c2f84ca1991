/*
 * Lists serial device paths from SerialPortFinder and offers a fixed list of baud rates, with
 * index lookups into each list.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.serialport.SerialPortFinder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerialDeviceUtil {

    // 端口设置
    private static final String[] baudrate = {"9600", "19200", "38400", "115200"};

    /**
     * Entries like "ttyS1 (serial)" are rewritten in place to "/dev/ttyS1"; entries where the
     * pattern finds no match are returned unchanged.
     */
    public static String[] getDevice() {
        SerialPortFinder serialPortFinder = new SerialPortFinder();
        String[] devices = serialPortFinder.getAllDevices();
        String pattern = "([A-Za-z0-9]+)\\s\\((.*?)\\)";
        Pattern p = Pattern.compile(pattern);
        for (int i = 0; i < devices.length; i++) {
            Matcher matcher = p.matcher(devices[i]);
            if (matcher.find()) {
                devices[i] = "/dev/" + matcher.group(1);
            }
        }
        return devices;
    }

    /**
     * Rescans the devices on each call and returns the matching index, or 0 when no entry matches,
     * which is the same result as a match on the first entry.
     */
    private static int getAppDeviceNames(String s) {
        int position = 0;
        String[] devicesArr = getDevice();
        for (int i = 0; i < devicesArr.length; i++) {
            if (s.equals(devicesArr[i])) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * For example, "115200" gives 3; an unknown rate also gives 0, the same as "9600".
     */
    private static int getStringArray(String s) {
        String[] array = baudrate;
        int position = 0;
        for (int i = 0; i < array.length; i++) {
            if (s.equals(array[i])) {
                position = i;
                break;
            }
        }
        return position;
    }


    /**
     * Returns the internal array itself, so a caller that writes into it changes the list for
     * every later caller.
     */
    public static String[] getBaudrate() {
        return baudrate;
    }
}
