package com.tj.cn.commonutils.track.base.module;

import java.io.Serializable;

/**
 * A point or offset in three dimensions (x north, y east, z height in plane coordinates).
 */
public class Point3D implements Serializable {

    private static final long serialVersionUID = 1L;

    public double x;
    public double y;
    public double z;

    public Point3D() {
        this(0, 0, 0);
    }

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "Point3D{" + "x=" + x + ", y=" + y + ", z=" + z + '}';
    }
}
