package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

/**
 * Builds the MQTT credentials of a device from its product key, name and secret.
 */
public interface ISign {
    SignInfo sign(String productKey, String deviceName, String deviceSecret);
}
