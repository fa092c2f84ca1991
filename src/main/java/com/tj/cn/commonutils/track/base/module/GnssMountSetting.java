package com.tj.cn.commonutils.track.base.module;

/**
 * How the GNSS antennas sit on the rig: whether the mould position is guided from lever arms,
 * the guide method and transformation, the heights L1/L2, the lever arms of the left and right
 * moulds, and the manual heading settings.
 */
public class GnssMountSetting {

    private boolean openGuide;
    private int guideMethod;
    private int guideTrans;
    private float l1;
    private float l2;

    // lever arm from the main antenna to the (left) mould
    private float gnssParamX;
    private float gnssParamY;
    private float gnssParamH;

    // lever arm from the main antenna to the right mould
    private float gnssParamXRight;
    private float gnssParamYRight;
    private float gnssParamHRight;

    private boolean openAngle;
    private int courseType;
    private float offset;

    public boolean isOpenGuide() {
        return openGuide;
    }

    public void setOpenGuide(boolean openGuide) {
        this.openGuide = openGuide;
    }

    public int getGuideMethod() {
        return guideMethod;
    }

    public void setGuideMethod(int guideMethod) {
        this.guideMethod = guideMethod;
    }

    public int getGuideTrans() {
        return guideTrans;
    }

    public void setGuideTrans(int guideTrans) {
        this.guideTrans = guideTrans;
    }

    public float getL1() {
        return l1;
    }

    public void setL1(float l1) {
        this.l1 = l1;
    }

    public float getL2() {
        return l2;
    }

    public void setL2(float l2) {
        this.l2 = l2;
    }

    public float getGnssParamX() {
        return gnssParamX;
    }

    public void setGnssParamX(float gnssParamX) {
        this.gnssParamX = gnssParamX;
    }

    public float getGnssParamY() {
        return gnssParamY;
    }

    public void setGnssParamY(float gnssParamY) {
        this.gnssParamY = gnssParamY;
    }

    public float getGnssParamH() {
        return gnssParamH;
    }

    public void setGnssParamH(float gnssParamH) {
        this.gnssParamH = gnssParamH;
    }

    public float getGnssParamXRight() {
        return gnssParamXRight;
    }

    public void setGnssParamXRight(float gnssParamXRight) {
        this.gnssParamXRight = gnssParamXRight;
    }

    public float getGnssParamYRight() {
        return gnssParamYRight;
    }

    public void setGnssParamYRight(float gnssParamYRight) {
        this.gnssParamYRight = gnssParamYRight;
    }

    public float getGnssParamHRight() {
        return gnssParamHRight;
    }

    public void setGnssParamHRight(float gnssParamHRight) {
        this.gnssParamHRight = gnssParamHRight;
    }

    public boolean isOpenAngle() {
        return openAngle;
    }

    public void setOpenAngle(boolean openAngle) {
        this.openAngle = openAngle;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
