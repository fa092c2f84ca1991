package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts pixel sizes to scaled pixels with the screen's metrics, read once in init.
 */
public class ScreenConvertUtils {
    private static float scaledDensity = 1f;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        scaledDensity = dm.scaledDensity;
    }

    /**
     * Pixels to sp, rounded: 30 px at scaled density 1.5 gives 20.
     */
    public static int px2sp(float px) {
        return (int) (px / scaledDensity + 0.5f);
    }
}
