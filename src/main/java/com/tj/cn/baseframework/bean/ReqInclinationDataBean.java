/*
 * Carries one inclination reading as plain mutable fields with a getter and setter each. The two
 * axis angles and the verticality are stored side by side, and nothing here derives one from the
 * others.
 */
package com.tj.cn.baseframework.bean;

/**
 * One inclination sample queued for the platform: time text, pile UUID, order, the X/Y angles and
 * the verticality.
 */
public class ReqInclinationDataBean {

    private String timestamp;
    private String uuid;
    private int or;
    /**
     * Angles are floats, with no range or unit check in this class.
     */
    private float degreeX;
    private float degreeY;
    private float vertical;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getOr() {
        return or;
    }

    public void setOr(int or) {
        this.or = or;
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

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }
}
