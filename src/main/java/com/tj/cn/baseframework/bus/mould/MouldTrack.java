package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

import java.io.Serializable;

/**
 * The rig's state at one board fix: the board's track (both antenna positions and qualities, the
 * heading) copied from the board, the mould (bit) positions worked out from the mount lever arms,
 * and the tilt. Serializable, because MouldComponent deep-copies it.
 */
public class MouldTrack extends BoardTrack implements Serializable {

    private static final long serialVersionUID = 1L;

    // GNSS height of the main antenna
    private double altGps;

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
        setX1(track.getX1());
        setY1(track.getY1());
        setH1(track.getH1());
        setGpsQualitylnd1(track.getGpsQualitylnd1());
        setX2(track.getX2());
        setY2(track.getY2());
        setH2(track.getH2());
        setGpsQualitylnd2(track.getGpsQualitylnd2());
        setAngle(track.getAngle());
        altGps = track.getH1();
        mouldX = track.getX1();
        mouldY = track.getY1();
        mouldH = track.getH1();
        mouldXRight = track.getX1();
        mouldYRight = track.getY1();
        mouldHRight = track.getH1();
    }

    public double getAltGps() {
        return altGps;
    }

    public void setAltGps(double altGps) {
        this.altGps = altGps;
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
                "x1=" + getX1() +
                ", y1=" + getY1() +
                ", h1=" + getH1() +
                ", quality1=" + getGpsQualitylnd1() +
                ", angle=" + getAngle() +
                ", mouldX=" + mouldX +
                ", mouldY=" + mouldY +
                ", mouldH=" + mouldH +
                ", degreeX=" + degreeX +
                ", degreeY=" + degreeY +
                ", verticality=" + verticality +
                '}';
    }
}
