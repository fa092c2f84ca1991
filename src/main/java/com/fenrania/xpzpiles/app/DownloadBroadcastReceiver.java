/*
 * Handles the download-complete broadcast only for the download whose id is saved under
 * "downloadId" in the "versionUpdate" preferences. It queries DownloadManager for that id. On
 * success it stores the local file path as "downloadUri" and starts the package installer on it.
 * On failure, or on any other status, it removes the download. Broadcasts without extras or for
 * other ids are ignored.
 */
package com.fenrania.xpzpiles.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tj.cn.commonutils.utils.ToastUtil;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadBroadcastReceiv";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.downloadComplete(context, intent);
    }

    /**
     * @description 下载完成
     */
    private void downloadComplete(Context context, Intent intent) {
        SharedPreferences mPreferences = context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        // A missing preference reads as 0, while a missing broadcast extra reads as -1 below, so a
        // broadcast with no id never matches an unset preference.
        long downloadId = mPreferences.getLong("downloadId", 0L);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (intent.getExtras() == null) {
            return;
        }
        long completeDownLoadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId != completeDownLoadId) {
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        // try-with-resources closes the cursor. Filtering by id yields at most one row, and
        // `moveToFirst` is false if that entry no longer exists.
        try (Cursor cursor = downloadManager.query(query)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {

                    ToastUtil.showMsg("下载完成");
                    int filenameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    //获取下载存储地址
                    if (filenameIndex != -1) {
                        String filename = cursor.getString(filenameIndex);
                        SharedPreferences.Editor mEditor = mPreferences.edit();
                        mEditor.putString("downloadUri", filename);
                        mEditor.apply();
                        //执行安装
                        this.installVersion(filename, context);
                    }
                } else if (DownloadManager.STATUS_FAILED == cursor.getInt(columnIndex)) {
                    ToastUtil.showMsg("抱歉，下载失败");
                    downloadManager.remove(completeDownLoadId);
                } else {
                    // Any other status, such as pending, running or paused, also removes the
                    // download.
                    downloadManager.remove(completeDownLoadId);
                }


            }
        }
    }

    /**
     * @description 安装版本
     */
    private void installVersion(String filePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because a receiver's context is not an activity and cannot start one
        // without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            //参数2:清单文件中provider节点里面的authorities,参数3:共享的文件
            data = FileProvider.getUriForFile(context, "com.fenrania.xpzpiles.fileprovider", file);
            //给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            data = Uri.parse("file://" + filePath);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
