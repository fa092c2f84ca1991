package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

import java.io.Serializable;

/**
 * The rig's state at one board fix: both antenna positions and qualities copied from the board,
 * the heading, the mould (bit) positions worked out from the mount lever arms, and the tilt.
 * Serializable, because MouldComponent deep-copies it.
 */
public class MouldTrack implements Serializable {

    private static final long serialVersionUID = 1L;

    // antenna 1 (plane coordinates: x north, y east, h height)
    private double x1;
    private double y1;
    private double h1;
    private int gpsQualitylnd1;

    // antenna 2
    private double x2;
    private double y2;
    private double h2;
    private int gpsQualitylnd2;

    // GNSS height of the main antenna
    private double altGps;

    // heading in degrees
    private double angle;

    // mould (left) position
    private double mouldX;
    private double mouldY;
    private double mouldH;

    // right mould position
    private double mouldXRight;
    private double mouldYRight;
    private double mouldHRight;

    // tilt
    private float degreeX;
    private float degreeY;
    private float verticality;

    /**
     * Copies the board fields. The mould position starts at the main antenna, and MouldComponent
     * overwrites it when the track is fixed.
     */
    public void clone(BoardTrack track) {
        if (track == null)
            return;
        x1 = track.getX1();
        y1 = track.getY1();
        h1 = track.getH1();
        gpsQualitylnd1 = track.getGpsQualitylnd1();
        x2 = track.getX2();
        y2 = track.getY2();
        h2 = track.getH2();
        gpsQualitylnd2 = track.getGpsQualitylnd2();
        altGps = track.getH1();
        angle = track.getAngle();
        mouldX = x1;
        mouldY = y1;
        mouldH = h1;
        mouldXRight = x1;
        mouldYRight = y1;
        mouldHRight = h1;
    }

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

    public double getAltGps() {
        return altGps;
    }

    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getMouldX() {
        return mouldX;
    }

    public void setMouldX(double mouldX) {
        this.mouldX = mouldX;
    }

    public double getMouldY() {
        return mouldY;
    }

    public void setMouldY(double mouldY) {
        this.mouldY = mouldY;
    }

    public double getMouldH() {
        return mouldH;
    }

    public void setMouldH(double mouldH) {
        this.mouldH = mouldH;
    }

    public double getMouldXRight() {
        return mouldXRight;
    }

    public void setMouldXRight(double mouldXRight) {
        this.mouldXRight = mouldXRight;
    }

    public double getMouldYRight() {
        return mouldYRight;
    }

    public void setMouldYRight(double mouldYRight) {
        this.mouldYRight = mouldYRight;
    }

    public double getMouldHRight() {
        return mouldHRight;
    }

    public void setMouldHRight(double mouldHRight) {
        this.mouldHRight = mouldHRight;
    }

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    public float getVerticality() {
        return verticality;
    }

    public void setVerticality(float verticality) {
        this.verticality = verticality;
    }

    @Override
    public String toString() {
        return "MouldTrack{" +
                "x1=" + x1 +
                ", y1=" + y1 +
                ", h1=" + h1 +
                ", quality1=" + gpsQualitylnd1 +
                ", angle=" + angle +
                ", mouldX=" + mouldX +
                ", mouldY=" + mouldY +
                ", mouldH=" + mouldH +
                ", degreeX=" + degreeX +
                ", degreeY=" + degreeY +
                ", verticality=" + verticality +
                '}';
    }
}
