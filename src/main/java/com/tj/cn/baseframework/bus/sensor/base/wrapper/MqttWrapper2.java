/*
 * Carries a topic and raw bytes for an MQTT operation chosen by the method code. toString prints
 * the topic, a colon, then the payload as hex pairs with no spaces.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * MQTT request with a binary payload, sent as is. Method codes as in MqttWrapper: 10 publish,
 * 11 subscribe, 12 unsubscribe.
 */
public class MqttWrapper2 extends Wrapper {
    private String topic;
    private byte[] payload;

    public MqttWrapper2(int method) {
        super(method);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // String.valueOf prints a null topic as "null" instead of failing.
        StringBuilder sb = new StringBuilder(String.valueOf(topic)).append(':');
        if (payload != null) {
            for (byte b : payload) {
                // The & 0xFF keeps negative bytes positive, so -1 prints as "FF" rather than a
                // sign-extended value.
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
