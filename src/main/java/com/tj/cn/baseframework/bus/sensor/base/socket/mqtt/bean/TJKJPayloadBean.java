/*
 * Holds one IoT message envelope as plain mutable fields, each with a getter and a setter. Nothing
 * is validated or derived, so a field left unset stays null and timestamp stays 0.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean;

/**
 * Envelope of every IoT message: the device identity, a message id and time, the method (the
 * event path), and params, the record itself as JSON text.
 */
public class TJKJPayloadBean {
    private String id;
    private String version;
    private String sys;
    private String method;
    /**
     * Stored as text only: the bean never parses or checks the JSON, so callers encode and decode
     * the record themselves.
     */
    private String params;
    private long timestamp;
    /**
     * productkey, devicename and devicesecret are the same three values that ISign.sign takes to
     * build a device's MQTT credentials.
     */
    private String productkey;
    private String devicename;
    private String devicesecret;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getProductkey() {
        return productkey;
    }

    public void setProductkey(String productkey) {
        this.productkey = productkey;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getDevicesecret() {
        return devicesecret;
    }

    public void setDevicesecret(String devicesecret) {
        this.devicesecret = devicesecret;
    }
}
