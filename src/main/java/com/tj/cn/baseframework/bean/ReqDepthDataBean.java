/*
 * Carries one depth reading as a plain mutable holder with a getter and setter per field and no
 * checks; the pile UUID and the order field tie it to a pile.
 */
package com.tj.cn.baseframework.bean;

/**
 * One depth sample queued for the platform: time text, pile UUID, order, depth and verticality.
 */
public class ReqDepthDataBean {

    /**
     * Held as text, so its format is whatever the code filling it uses.
     */
    private String timestamp;
    private String uuid;
    private int or;
    private float depthValue;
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

    public float getDepthValue() {
        return depthValue;
    }

    public void setDepthValue(float depthValue) {
        this.depthValue = depthValue;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }
}
