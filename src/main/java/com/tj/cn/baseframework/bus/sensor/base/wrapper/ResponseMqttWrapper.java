package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.nio.charset.Charset;

/**
 * A message received by an MQTT channel: the tag is its topic, the data its raw payload. It is
 * handed to the parser whole, never cut into frames.
 */
public class ResponseMqttWrapper extends Wrapper {
    private String tag;
    private byte[] data;
    private boolean success;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return tag + ":" + (data == null ? "" : new String(data, Charset.forName("UTF-8")));
    }
}
