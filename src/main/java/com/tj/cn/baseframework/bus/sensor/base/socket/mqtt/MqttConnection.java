package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

/**
 * Connection of the IoT link (MqttChannel): the broker address "host:port" plus the device's
 * product id, name and secret, from which the channel signs its credentials. The client id,
 * username and password of MqttConnection2 are kept too but the signed values are the ones sent.
 */
public class MqttConnection extends MqttConnection2 {
    private String productId;
    private String deviceName;
    private String devicePsk;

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
}
