package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Message of a subscribed topic, handed on by MqttParser: the topic and the raw payload.
 */
public interface MqttCallback extends ParserCallback {
    void onSuccess(String topic, byte[] payload);

    void onError(String topic, byte[] payload);
}
