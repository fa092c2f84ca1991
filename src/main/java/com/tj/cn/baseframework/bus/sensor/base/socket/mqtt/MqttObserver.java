package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Told the topic of each message an MqttServer receives. Empty defaults: override what is used.
 */
public class MqttObserver implements Observer {
    public void onSuccess(String topic) {
    }

    public void onError(String topic) {
    }
}
