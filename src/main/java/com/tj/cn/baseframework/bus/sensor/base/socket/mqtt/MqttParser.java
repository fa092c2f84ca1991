package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Strategy of an MQTT device: each received message arrives whole as a ResponseMqttWrapper and is
 * handed to the callback with its topic, on onSuccess or onError by the wrapper's success flag.
 * Other wrappers are not MQTT messages and are refused.
 */
public class MqttParser extends MultiSensorStrategy {

    private static final String TAG = "MqttParser";

    public MqttParser(String name, MqttCallback callback) {
        super(name, callback);
    }

    @Override
    public boolean parserFrame(Wrapper frame) {
        if (!(frame instanceof ResponseMqttWrapper)) {
            return false;
        }
        ResponseMqttWrapper response = (ResponseMqttWrapper) frame;
        MqttCallback callback = (MqttCallback) getCallback();
        if (callback != null) {
            try {
                if (response.isSuccess()) {
                    callback.onSuccess(response.getTag(), response.getData());
                } else {
                    callback.onError(response.getTag(), response.getData());
                }
            } catch (Exception e) {
                Log.e(TAG, "parserFrame:" + e.getMessage());
            }
        }
        return true;
    }
}
