/*
 * Mirrors each log message to logcat and appends it to an hourly file under rootPath/Log. init
 * must run first to set the folder; until then each message reaches logcat only. Every level
 * method logs to logcat and then, holding one shared lock, opens the hour's file in append mode,
 * writes one line and closes the file.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志收集管理
 * 
 */
public class LogToFile {

	private final static String TAG = "LogToFile";

	private static final char VERBOSE = 'v';

	private static final char DEBUG = 'd';

	private static final char INFO = 'i';

	private static final char WARN = 'w';

	private static final char ERROR = 'e';

	/**
	 * Declared but never read by the code here; file writing does not check it.
	 */
	private static final boolean DEBUG_FLAG = true;

	/**
	 * Null until init runs; writeToFile checks it on every call.
	 */
	private static String logPath;

	// 日期:yyyy-MM-dd_HH
	private static final SimpleDateFormat fileFormat = new SimpleDateFormat(
			"yyyy-MM-dd_HH", Locale.SIMPLIFIED_CHINESE);

	/**
	 * Gives the timestamp at the start of each log line, to the second.
	 */
	private static final SimpleDateFormat dateformat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

	/**
	 * One lock for all levels, so lines from different threads are never interleaved in the file.
	 */
	private static Object mLock = new Object();

	public static void init(Context context, String rootPath) {
		// Each init call replaces the folder, and later messages go there.
		logPath = rootPath + "/Log";

		File file = new File(logPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static void v(String tag, String msg) {
		// "" + msg turns a null message into the text "null" for logcat; the file line gets the
		// same from string concatenation.
		Log.v(tag, "" + msg);
		synchronized (mLock) {
			writeToFile(VERBOSE, tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
		synchronized (mLock) {
			writeToFile(DEBUG, tag, msg);
		}

	}

	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
		synchronized (mLock) {
			writeToFile(INFO, tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, "" + msg);
		synchronized (mLock) {
			writeToFile(WARN, tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
		// Entries of every level are serialized on mLock.
		synchronized (mLock) {
			writeToFile(ERROR, tag, msg);
		}
	}

	private static void writeToFile(char type, String tag, String msg) {
		// The message was already sent to logcat by the caller, so skipping here loses only the
		// file copy.
		if (logPath == null) {
			Log.e(TAG, "未初始化LogToFile");
			return;
		}

		// 日志内容：yyyy-MM-dd HH:mm:ss type TAG:msg\n
		Date msgDate = new Date();
		String msgFormat = dateformat.format(msgDate);
		// The file name changes every hour, so messages at 14:05 and 14:59 share a file and one at
		// 15:00 starts a new one.
		String fileName = logPath + "/log_" + fileFormat.format(msgDate)
				+ ".log";
		String msgContent = msgFormat + " " + type + " " + tag + ":" + msg
				+ "\n";
		FileOutputStream fos = null;
		BufferedWriter bw = null;
		try {
			fos = new FileOutputStream(fileName, true);
			// No charset is given, so the platform default encoding is used.
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.write(msgContent);
			// This flush does not empty the BufferedWriter; the text reaches the file when
			// bw.close() in finally flushes it.
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the writer also closes fos; if construction failed before bw was set, fos is
			// not closed here.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
