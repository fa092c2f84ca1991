/*
 * Plain bean with one getter and setter per coordinate and no checks; a coordinate never set stays
 * 0.0, so an unfilled target reads as (0, 0).
 */
package com.tj.cn.commonutils.coord;

/**
 * 公共点：源平面坐标与目标平面坐标（x 北, y 东）
 */
public class PlanePoint {
    private double srcX;
    private double srcY;
    private double dstX;
    private double dstY;

    public double getSrcX() {
        return srcX;
    }

    public void setSrcX(double srcX) {
        this.srcX = srcX;
    }

    public double getSrcY() {
        return srcY;
    }

    public void setSrcY(double srcY) {
        this.srcY = srcY;
    }

    public double getDstX() {
        return dstX;
    }

    public void setDstX(double dstX) {
        this.dstX = dstX;
    }

    public double getDstY() {
        return dstY;
    }

    public void setDstY(double dstY) {
        this.dstY = dstY;
    }
}
