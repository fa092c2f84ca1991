/*
 * Copies a file through NIO channels after making sure the destination's parent directory exists,
 * and returns true only when the transfer call finishes without an exception.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileManager {
	private static final String TAG = "FileManager";

	public static boolean CopyFile(String fromFile, String toFile) {
		FileInputStream fosfrom = null;
		FileOutputStream fosto = null;
		FileChannel FromChannel = null;
		FileChannel ToChannel = null;
		try {
			{
				// 如果目标目录不存在，创建目录
				String fileName = toFile;
				// Keeps the path up to and including the last '/', so "a/b/c.txt" gives the
				// directory "a/b/" that must exist before the output stream is opened.
				fileName = fileName.substring(0,
						fileName.lastIndexOf("/") + 1);
				File fileDir = new File(fileName);
				boolean isCreateDir = true;
				if (!fileDir.exists())
					isCreateDir = fileDir.mkdirs();
				// If the directory cannot be made, the method returns false before any stream is
				// opened, so nothing needs closing.
				if (!isCreateDir)
					return false;

			}
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);

			FromChannel = fosfrom.getChannel();
			ToChannel = fosto.getChannel();
			// One transferTo call copies from position 0 for the source's size at that moment,
			// straight between the two channels without a user buffer.
			FromChannel.transferTo(0, FromChannel.size(), ToChannel);

			// 流和通道在 finally 中关闭，关闭失败只记录日志
			return true;
		} catch (Exception e) {
			// Any failure here returns false, whether it is a missing source, an unwritable target
			// or a failed transfer.
			Log.e(TAG, "CopyFile:" + e.getMessage());
			return false;
		} finally {
			try {
				if (fosfrom != null)
					fosfrom.close();
				if (fosto != null)
					fosto.close();
				if (FromChannel != null)
					FromChannel.close();
				if (ToChannel != null)
					ToChannel.close();
			} catch (IOException e) {
				Log.e(TAG, "CopyFile:" + e.getMessage());
			}
		}
	}
}
