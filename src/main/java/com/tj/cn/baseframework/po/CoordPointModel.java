/*
 * Plain mutable holder: every getter returns its field and every setter overwrites it with no
 * check, so ranges and units are left to callers.
 */
package com.tj.cn.baseframework.po;


/**
 * A point pair for coordinate calibration: source (measured) and destination (design)
 * coordinates with the rotation angles about the three axes. Not stored in the database.
 */
public class CoordPointModel {

    /**
     * Name starts as null and each double as 0, so an unset point reads as the origin with zero
     * rotation.
     */
    private String Name;
    private double SrcX;
    private double SrcY;
    private double SrcZ;
    private double DstX;
    private double DstY;
    private double DstZ;
    /**
     * The three angles are plain doubles; the class neither normalises them nor ties them to a
     * unit.
     */
    private double Rx;
    private double Ry;
    private double Rz;

    /**
     * Builds an empty point; fill it through the setters before use.
     */
    public CoordPointModel() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getSrcX() {
        return SrcX;
    }

    public void setSrcX(double srcX) {
        SrcX = srcX;
    }

    public double getSrcY() {
        return SrcY;
    }

    public void setSrcY(double srcY) {
        SrcY = srcY;
    }

    public double getSrcZ() {
        return SrcZ;
    }

    public void setSrcZ(double srcZ) {
        SrcZ = srcZ;
    }

    public double getDstX() {
        return DstX;
    }

    public void setDstX(double dstX) {
        DstX = dstX;
    }

    public double getDstY() {
        return DstY;
    }

    public void setDstY(double dstY) {
        DstY = dstY;
    }

    public double getDstZ() {
        return DstZ;
    }

    public void setDstZ(double dstZ) {
        DstZ = dstZ;
    }

    public double getRx() {
        return Rx;
    }

    public void setRx(double rx) {
        Rx = rx;
    }

    public double getRy() {
        return Ry;
    }

    public void setRy(double ry) {
        Ry = ry;
    }

    public double getRz() {
        return Rz;
    }

    public void setRz(double rz) {
        Rz = rz;
    }


}
