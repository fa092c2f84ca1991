package com.tj.cn.baseframework.bus.track.map;

import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * Converts between world coordinates (x east, y north, in metres) and map bitmap pixels (x right,
 * y down from the map's top-left corner).
 */
public class Transform {

    public static PointF WorldtoMap(Point2D point, Map map) {
        return WorldtoMap(point.getX(), point.getY(), map);
    }

    public static PointF WorldtoMap(double x, double y, Map map) {
        float[] data = map.getPixelPoint(new float[2], x, y);
        return new PointF(data[0], data[1]);
    }

    /**
     * Inverse of WorldtoMap. Example: leftTop (100, 200), pixel size 0.05, pixel (20, 20) gives
     * (101, 199).
     */
    public static Point2D MapToWorld(PointF point, Map map) {
        Point2D leftTop = map.getLeftTop();
        double pixelSize = map.getPixelSize();
        return new Point2D(leftTop.getX() + point.x * pixelSize, leftTop.getY() - point.y * pixelSize);
    }
}
