/*
 * Holds one current reading as plain fields with getters and setters, with no validation and no
 * defaults beyond Java's zero and null.
 */
package com.tj.cn.baseframework.bean;

/**
 * One current sample queued for the platform: time text, pile UUID, order and current value.
 */
public class ReqElectricDataBean {

    private String timestamp;
    private String uuid;
    private int or;
    /**
     * Stored as a float, so it carries about seven significant digits.
     */
    private float currentvalue;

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

    public float getCurrentvalue() {
        return currentvalue;
    }

    public void setCurrentvalue(float currentvalue) {
        this.currentvalue = currentvalue;
    }
}
