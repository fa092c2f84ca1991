package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Connection of the second cloud link (MqttChannel2): the broker address "host:port" and plain
 * credentials, client id, username and password, used as given.
 */
public class MqttConnection2 extends ConnectionParam {
    private String clientid;
    private String username;
    private String password;
    /**
     * Quality of service of every publish and subscribe: 1, at least once.
     */
    private int qos = 1;

    public MqttConnection2(String address) {
        super(address);
    }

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

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }
}
