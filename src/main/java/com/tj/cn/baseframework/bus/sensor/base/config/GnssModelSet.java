/*
 * Mutable holder with one getter and one setter per field and no checks; every field starts at
 * zero until its setter runs, and the left and right groups are read and written independently of
 * each other.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * GNSS antenna model settings: method, transform and the left and right antenna offsets (X, Y,
 * H, H2).
 */
public class GnssModelSet {
    /**
     * The int settings are stored as given; no range of values is enforced in this class.
     */
    private int gnssModelMethod;
    private int gnssModelTrans;
    /**
     * Left antenna offsets, held as float, so values keep about seven significant digits.
     */
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;
    private float gnssModelH2;
    /**
     * Right antenna counterparts of the four left offsets, field for field.
     */
    private float gnssModelXRight;
    private float gnssModelYRight;
    private float gnssModelHRight;
    private float gnssModelH2Right;

    public int getGnssModelMethod() {
        return gnssModelMethod;
    }

    /**
     * Each setter overwrites its field unchecked, so negative values or NaN pass through unchanged
     * to whoever reads them.
     */
    public void setGnssModelMethod(int gnssModelMethod) {
        this.gnssModelMethod = gnssModelMethod;
    }

    public int getGnssModelTrans() {
        return gnssModelTrans;
    }

    public void setGnssModelTrans(int gnssModelTrans) {
        this.gnssModelTrans = gnssModelTrans;
    }

    /**
     * Getters return the stored value with no conversion of units.
     */
    public float getGnssModelX() {
        return gnssModelX;
    }

    public void setGnssModelX(float gnssModelX) {
        this.gnssModelX = gnssModelX;
    }

    public float getGnssModelY() {
        return gnssModelY;
    }

    public void setGnssModelY(float gnssModelY) {
        this.gnssModelY = gnssModelY;
    }

    public float getGnssModelH() {
        return gnssModelH;
    }

    public void setGnssModelH(float gnssModelH) {
        this.gnssModelH = gnssModelH;
    }

    public float getGnssModelH2() {
        return gnssModelH2;
    }

    public void setGnssModelH2(float gnssModelH2) {
        this.gnssModelH2 = gnssModelH2;
    }

    public float getGnssModelXRight() {
        return gnssModelXRight;
    }

    public void setGnssModelXRight(float gnssModelXRight) {
        this.gnssModelXRight = gnssModelXRight;
    }

    public float getGnssModelYRight() {
        return gnssModelYRight;
    }

    public void setGnssModelYRight(float gnssModelYRight) {
        this.gnssModelYRight = gnssModelYRight;
    }

    public float getGnssModelHRight() {
        return gnssModelHRight;
    }

    public void setGnssModelHRight(float gnssModelHRight) {
        this.gnssModelHRight = gnssModelHRight;
    }

    public float getGnssModelH2Right() {
        return gnssModelH2Right;
    }

    public void setGnssModelH2Right(float gnssModelH2Right) {
        this.gnssModelH2Right = gnssModelH2Right;
    }
}
