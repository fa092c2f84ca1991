/*
 * Shows short toasts from any thread; a call made before BaseContext.init has no context and is
 * dropped without a toast.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the main thread, from any thread, with the application context of BaseContext.
 */
public class ToastUtil {
    /**
     * Created once at class load and bound to the main looper, so runnables posted to it run on
     * the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showMsg(final String msg) {
        final Context context = BaseContext.getAppContext();
        if (context == null) {
            return;
        }
        // Toast.makeText needs a looper on the calling thread, so calls from worker threads hand
        // the work to the main thread instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The text is looked up here, before any thread hop; an unknown id makes getString throw.
     */
    public static void showMsg(int resId) {
        Context context = BaseContext.getAppContext();
        if (context == null) {
            return;
        }
        showMsg(context.getString(resId));
    }
}
