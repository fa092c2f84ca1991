package com.tj.cn.commonutils.utils.geo;

import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;

/**
 * Buffer of a single point: a circle around it.
 */
public class PointBuffer {

    /**
     * Points on the circle of the given radius around point, in steps of 30 degrees starting
     * east and going counterclockwise (12 points; the ring is not closed here).
     */
    public static ArrayList<Point2D> GetBufferEdgeCoords(Point2D point, double radius) {
        ArrayList<Point2D> edge = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            double angle = i * Math.PI / 6;
            edge.add(new Point2D(point.getX() + Math.cos(angle) * radius,
                    point.getY() + Math.sin(angle) * radius));
        }
        return edge;
    }
}
