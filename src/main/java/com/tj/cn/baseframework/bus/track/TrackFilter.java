/*
 * Smooths a point stream over a three-slot window: the first two points pass through unchanged.
 * After that, each call moves the middle point to its neighbours' mean if it lies more than 0.1
 * away and returns it, one sample late.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class TrackFilter {

    /**
     * 均值滤波
     */
    private static final String TAG = "TrackFilter";

    private boolean isFull = false;
    private int number = 0;
    private Point2D[] values = new Point2D[3];

    public Point2D addFilter(Point2D point) {
        values[number] = point;
        if(number == 2) {
            isFull = true;
        }
        else {
            isFull = false;
            number += 1;
        }

        if(isFull) {
            // X values 0, 1, 0 give mean 0 and offset 1, so 0 is returned.
            double x = (values[0].X + values[2].X) / 2.0;
            double y = (values[0].Y + values[2].Y) / 2.0;
            Point2D value = new Point2D(x, y);
            double offset = Math.sqrt(Math.pow(x - values[1].X, 2) + Math.pow(y - values[1].Y, 2));
            if (offset > 0.1) {
                values[1] = value;
            }
            values[0] = values[1];
            values[1] = values[2];
            return values[0];
        }
        return point;
    }

}
