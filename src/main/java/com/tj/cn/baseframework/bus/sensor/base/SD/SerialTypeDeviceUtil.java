/*
 * Lists serial devices exactly as SerialPortFinder reports them, without path rewriting, and
 * offers the two serial mode labels, full duplex and half duplex, with index lookups into each
 * list.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.serialport.SerialPortFinder;

public class SerialTypeDeviceUtil {

    public static String[] getDevice() {
        return new SerialPortFinder().getAllDevices();
    }

    /**
     * Index of the matching name, or 0 when none matches.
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

    // 端口设置
    private static final String[] serialTypes = {"全双工", "半双工"};

    /**
     * The half-duplex label gives 1; any unknown label falls back to 0, the full-duplex index.
     */
    private static int getStringArray(String s) {
        String[] array = serialTypes;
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
     * Returns the internal array, not a copy.
     */
    public static String[] getSerialTypes() {
        return serialTypes;
    }
}
