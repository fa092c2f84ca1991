/*
 * Keeps one shared writer that appends text records to separate per-type files in a GNSS folder on
 * external storage. Each Collect method opens its own append stream on first use, naming the file
 * by a prefix plus the date at that moment. It then writes one line ending in CRLF and flushes.
 * NMEA lines are written as given; the others get an "HH:mm:ss-" time prefix. Streams stay open
 * until closeFos closes and clears them, and the next Collect call then reopens a file for the
 * then-current date.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetRawData {
	private static final String TAG = "GetRawData";

	private FileOutputStream dataFos;
	private FileOutputStream nmeaFos;
	private FileOutputStream tensionFos;
	private FileOutputStream hoistFos;

	/**
	 * Stays null until CollectTensionNumber first runs, and again after closeFos.
	 */
	private FileOutputStream tensionNumberFos;// 锚索根数
	private FileOutputStream hoistNumberFos;// 行车根数

	/**
	 * File names are path + prefix + date + ".txt", so each prefix gets one file per day on which
	 * its stream is opened.
	 */
	private static final String gnssraw = "/dcgnss";
	private static final String tensionraw = "/dctension";
	private static final String hoistraw = "/dchoist";

	private static final String tensionnumberraw = "/dctnumber";
	private static final String hoistnumberraw = "/dchnumber";

	private static final String dataraw = "/uploadData";

	/**
	 * Resolved once when the class loads, and shared by every file this class opens.
	 */
	private static final String path = Environment.getExternalStorageDirectory()
			.getPath() + "/GNSS";

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);

	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss", Locale.US);

	/**
	 * Created eagerly, so the constructor runs when the class is first initialised and the folder
	 * exists before any Collect call.
	 */
	private static final GetRawData instance = new GetRawData();

	private GetRawData() {
		try {

			File file = new File(path);
			// The folder must exist because FileOutputStream does not create parent directories; a
			// failed mkdirs is not checked.
			if (!file.exists()) {
				file.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static GetRawData getIntance() {
		return instance;
	}

	/*
	 * 收集NMEA数据
	 */
	public void CollectNMEA(String nmea) {
		try {
			// The date is fixed when the stream opens, so lines written after midnight still go to
			// that day's file until closeFos resets the stream.
			if (nmeaFos == null) {
				// 获取系统当前时刻
				Date nowDate = new Date();
				String stringDate = gnssraw + dateFormat.format(nowDate)
						+ ".txt";
				String RawFile = path + stringDate;
				File nmeaFile = new File(RawFile);
				nmeaFos = new FileOutputStream(nmeaFile, true);
			}
			// getBytes uses the platform default charset; the NMEA sentence gets no time prefix.
			nmeaFos.write(nmea.getBytes());
			nmeaFos.write("\r\n".getBytes());
			nmeaFos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 收集锚索数据
	 */
	public void CollectTension(String tension) {
		try {
			if (tensionFos == null) {
				// 获取系统当前时刻
				Date nowDate = new Date();
				String stringDate = tensionraw + dateFormat.format(nowDate)
						+ ".txt";
				String RawFile = path + stringDate;
				File tensionFile = new File(RawFile);
				tensionFos = new FileOutputStream(tensionFile, true);
			}
			String time = timeFormat.format(new Date());
			// A line looks like "08:15:30-" followed by the value, using a time of day with no
			// date.
			String stringTension = time + "-" + tension;
			tensionFos.write(stringTension.getBytes());
			tensionFos.write("\r\n".getBytes());
			tensionFos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 收集行车数据
	 */
	public void CollectHoist(String hoist) {
		try {
			if (hoistFos == null) {
				// 获取系统当前时刻
				Date nowDate = new Date();
				String stringDate = hoistraw + dateFormat.format(nowDate)
						+ ".txt";
				String RawFile = path + stringDate;
				File hoistFile = new File(RawFile);
				hoistFos = new FileOutputStream(hoistFile, true);
			}
			String time = timeFormat.format(new Date());
			String stringHoist = time + "-" + hoist;
			hoistFos.write(stringHoist.getBytes());
			hoistFos.write("\r\n".getBytes());
			hoistFos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each stream is set to null even if its flush or close failed, so the next Collect call
	 * always opens a new stream rather than reusing a broken one.
	 */
	public void closeFos() {
		if (nmeaFos != null) {
			try {
				nmeaFos.flush();
				nmeaFos.close();
			} catch (Exception e) {
				// LogToFile writes only after its init has run; before that the message reaches
				// logcat alone.
				LogToFile.e(TAG, "closeFos:" + e.getMessage());
			}
			nmeaFos = null;
		}
		if (tensionFos != null) {
			try {
				tensionFos.flush();
				tensionFos.close();
			} catch (Exception e) {
				LogToFile.e(TAG, "closeFos:" + e.getMessage());
			}
			tensionFos = null;
		}
		if (hoistFos != null) {
			try {
				hoistFos.flush();
				hoistFos.close();
			} catch (Exception e) {
				LogToFile.e(TAG, "closeFos:" + e.getMessage());
			}
			hoistFos = null;
		}
		if (dataFos != null) {
			try {
				dataFos.flush();
				dataFos.close();
			} catch (Exception e) {
				LogToFile.e(TAG, "closeFos:" + e.getMessage());
			}
			dataFos = null;
		}
		if (tensionNumberFos != null) {
			try {
				tensionNumberFos.flush();
				tensionNumberFos.close();
			} catch (Exception e) {
				LogToFile.e(TAG, "closeFos:" + e.getMessage());
			}
			tensionNumberFos = null;
		}
		if (hoistNumberFos != null) {
			try {
				hoistNumberFos.flush();
				hoistNumberFos.close();
			} catch (Exception e) {
				LogToFile.e(TAG, "closeFos:" + e.getMessage());
			}
			hoistNumberFos = null;
		}
	}

	/*
	 * 上传事件
	 */
	public synchronized void CollectData(String data) {
		try {
			if (dataFos == null) {
				// 获取系统当前时刻
				Date nowDate = new Date();
				String stringDate = dataraw + dateFormat.format(nowDate)
						+ ".txt";
				String RawFile = path + stringDate;
				File dataFile = new File(RawFile);
				dataFos = new FileOutputStream(dataFile, true);
			}
			String time = timeFormat.format(new Date());
			String stringData = time + "-" + data;
			dataFos.write(stringData.getBytes());
			dataFos.write("\r\n".getBytes());
			dataFos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 收集锚索根数
	 */
	public void CollectTensionNumber(String number) {
		try {
			// Same lazy open as the other Collect methods, with its own stream and file prefix.
			if (tensionNumberFos == null) {
				// 获取系统当前时刻
				Date nowDate = new Date();
				String stringDate = tensionnumberraw + dateFormat.format(nowDate)
						+ ".txt";
				String RawFile = path + stringDate;
				File tensionNumberFile = new File(RawFile);
				tensionNumberFos = new FileOutputStream(tensionNumberFile, true);
			}
			String time = timeFormat.format(new Date());
			String stringNumber = time + "-" + number;
			tensionNumberFos.write(stringNumber.getBytes());
			tensionNumberFos.write("\r\n".getBytes());
			tensionNumberFos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 收集行车根数
	 */
	public void CollectHoistNumber(String number) {
		try {
			// Opens the hoist-number file for the current date on first use, or after closeFos has
			// cleared the stream.
			if (hoistNumberFos == null) {
				// 获取系统当前时刻
				Date nowDate = new Date();
				String stringDate = hoistnumberraw + dateFormat.format(nowDate)
						+ ".txt";
				String RawFile = path + stringDate;
				File hoistNumberFile = new File(RawFile);
				hoistNumberFos = new FileOutputStream(hoistNumberFile, true);
			}
			String time = timeFormat.format(new Date());
			String stringNumber = time + "-" + number;
			hoistNumberFos.write(stringNumber.getBytes());
			hoistNumberFos.write("\r\n".getBytes());
			hoistNumberFos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
