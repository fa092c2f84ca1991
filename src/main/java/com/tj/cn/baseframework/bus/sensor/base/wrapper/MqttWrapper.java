package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * MQTT request with a text payload. The method code says what the channel does with it:
 * 10 publish, 11 subscribe, 12 unsubscribe.
 */
public class MqttWrapper extends Wrapper {
    private String topic;
    private String payload;

    public MqttWrapper(int method) {
        super(method);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return topic + ":" + (payload == null ? "" : payload);
    }
}
