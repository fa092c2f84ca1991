package com.tj.cn.baseframework.bus.sensor.expand.board;

import java.io.Serializable;

/**
 * One board fix in plane coordinates (x north, y east, h height, metres, after the point
 * correction): the main antenna with its GGA quality, the second antenna with its heading
 * solution type (GpsEnum.Gps2PositionType codes), and the heading in degrees. A new instance is
 * sent for every fix, so observers may hand it to another thread. Serializable, because the
 * MouldTrack built on it is deep-copied.
 */
public class BoardTrack implements Serializable {
    private static final long serialVersionUID = 1L;

    private double x1;
    private double y1;
    private double h1;
    private int gpsQualitylnd1;

    private double x2;
    private double y2;
    private double h2;
    private int gpsQualitylnd2;

    private double angle;

    public double getX1() {
        return x1;
    }

    public void setX1(double x1) {
        this.x1 = x1;
    }

    public double getY1() {
        return y1;
    }

    public void setY1(double y1) {
        this.y1 = y1;
    }

    public double getH1() {
        return h1;
    }

    public void setH1(double h1) {
        this.h1 = h1;
    }

    public int getGpsQualitylnd1() {
        return gpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        this.gpsQualitylnd1 = gpsQualitylnd1;
    }

    public double getX2() {
        return x2;
    }

    public void setX2(double x2) {
        this.x2 = x2;
    }

    public double getY2() {
        return y2;
    }

    public void setY2(double y2) {
        this.y2 = y2;
    }

    public double getH2() {
        return h2;
    }

    public void setH2(double h2) {
        this.h2 = h2;
    }

    public int getGpsQualitylnd2() {
        return gpsQualitylnd2;
    }

    public void setGpsQualitylnd2(int gpsQualitylnd2) {
        this.gpsQualitylnd2 = gpsQualitylnd2;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    @Override
    public String toString() {
        return "BoardTrack{" +
                "x1=" + x1 +
                ", y1=" + y1 +
                ", h1=" + h1 +
                ", gpsQualitylnd1=" + gpsQualitylnd1 +
                ", x2=" + x2 +
                ", y2=" + y2 +
                ", h2=" + h2 +
                ", gpsQualitylnd2=" + gpsQualitylnd2 +
                ", angle=" + angle +
                '}';
    }
}
