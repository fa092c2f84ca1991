package com.tj.cn.baseframework.bean;

/**
 * One position offset sample queued for the platform: time text, pile UUID, order and the X/Y
 * offsets from the design point.
 */
public class ReqDeviationDataBean {

    private String timestamp;
    private String uuid;
    private int or;
    private double offsetX;
    private double offsetY;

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

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
}
