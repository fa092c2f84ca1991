/*
 * Carries the MQTT client id, username and password that an ISign returns, as plain mutable
 * fields. Nothing is checked, so a field that is never set stays null.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

/**
 * MQTT credentials produced by an ISign: client id, username and password.
 */
public class SignInfo {
    private String clientid;
    private String username;
    private String password;

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
