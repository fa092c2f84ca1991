/*
 * Stand-in for org.xclcharts.common.DensityUtil of the XCL-Charts library, which is not served
 * here. Only the member GaugeChart01View calls.
 */
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /** Converts density-independent pixels to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
