package com.tj.cn.commonutils.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the application's context for code that has none of its own (MQTT client, map
 * drawables, toasts). The application sets it in attachBaseContext.
 */
public class BaseContext {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * The application context, or the context given to init while the application context is not
     * yet there; null before init.
     */
    public static Context getAppContext() {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
