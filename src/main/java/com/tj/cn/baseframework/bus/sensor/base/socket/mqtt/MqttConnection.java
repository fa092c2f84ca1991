package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Connection of the IoT link (MqttChannel): the broker address "host:port" plus the device's
 * product id, name and secret, from which the channel signs its credentials. Client id, username
 * and password are kept too but the signed values are the ones sent.
 */
public class MqttConnection extends ConnectionParam {
    private String productId;
    private String deviceName;
    private String devicePsk;
    private String clientid;
    private String username;
    private String password;
    /**
     * Quality of service of every publish and subscribe: 1, at least once.
     */
    private int qos = 1;

    public MqttConnection(String address) {
        super(address);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePsk() {
        return devicePsk;
    }

    public void setDevicePsk(String devicePsk) {
        this.devicePsk = devicePsk;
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
