/*
 * Writes device states to the app log and appends each frame to a text file chosen by the frame's
 * device key and day. frameRecord takes the day and time from the frame's own timestamp, not the
 * current clock, so a late frame is filed under the day it was taken. The file is opened in append
 * mode and closed on every call. The method is synchronized so the shared date formats are used by
 * one thread at a time and lines from concurrent callers don't interleave.
 */
package com.tj.cn.baseframework.bus.sensor.base.logger;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records device states in the app log and saved frames in one file per device and day under
 * the log directory, e.g. Log/ENCODER_20240101.txt, one line per frame: time, then the frame in
 * hex or as text.
 */
public class Logger {
    private static final String TAG = "SensorLogger";

    /**
     * SimpleDateFormat instances aren't thread-safe; these two are only used inside the
     * synchronized frameRecord.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);

    public void stateRecord(SensorDeviceState state) {
        if (state != null) {
            LogToFile.i(TAG, state.toString());
        }
    }

    public synchronized void frameRecord(SensorDeviceFrame frame) {
        if (frame == null || frame.getWrapper() == null) {
            return;
        }
        Date date = new Date(frame.getTimestamp());
        File dir = new File(AppEnvironment.getLogDir());
        // The log directory is created on demand; if that fails, the frame is dropped after an
        // error entry.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        File file = new File(dir, frame.getDeviceKey() + "_" + dayFormat.format(date) + ".txt");
        Writer writer = null;
        try {
            // true opens the file in append mode. Text is written as UTF-8 whatever the platform
            // default is.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            writer.write(timeFormat.format(date) + " " + content(frame) + "\n");
        } catch (IOException e) {
            Log.e(TAG, "frameRecord:" + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "close:" + e.getMessage());
                }
            }
        }
    }

    /**
     * ByteWrapper frames not flagged as hex are decoded as UTF-8 and trimmed, so bytes "OK\r\n"
     * are written as "OK", and null bytes as an empty string. Every other frame is written as its
     * wrapper's toString.
     */
    private static String content(SensorDeviceFrame frame) {
        Wrapper wrapper = frame.getWrapper();
        if (wrapper instanceof ByteWrapper && !frame.isHex()) {
            byte[] bytes = ((ByteWrapper) wrapper).getBytes();
            return bytes == null ? "" : new String(bytes, Charset.forName("UTF-8")).trim();
        }
        return wrapper.toString();
    }
}
