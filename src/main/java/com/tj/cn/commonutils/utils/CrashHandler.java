package com.tj.cn.commonutils.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches exceptions no thread handled: writes the stack trace to the log file and then either
 * restarts the app at the given activity or hands the exception to the handler that was there
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    @SuppressLint("StaticFieldLeak")
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private boolean restart;
    private Class<?> restartActivity;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param context         application context
     * @param restart         restart at restartActivity after a crash, instead of the default
     *                        handling
     * @param restartActivity activity the restarted app opens
     */
    public void init(Context context, boolean restart, Class<?> restartActivity) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.restart = restart;
        this.restartActivity = restartActivity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            this.defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        LogToFile.e(TAG, "thread " + thread.getName() + " crashed:\n" + sw);

        if (restart && restartActivity != null && context != null) {
            try {
                Intent intent = new Intent(context, restartActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "restart failed: " + e.getMessage());
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
