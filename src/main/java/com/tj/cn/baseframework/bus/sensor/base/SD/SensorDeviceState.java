package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * The last state of one device. While data arrives (RECV) the frame and byte counters grow;
 * any other state clears them.
 */
public class SensorDeviceState {
    private final String deviceKey;
    private int type;
    private String msg;
    private long timestamp;
    private long frames;
    private long bytes;

    public SensorDeviceState(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Counts one more frame of len bytes.
     */
    public void increase(int len) {
        frames++;
        bytes += len;
    }

    public void clear() {
        frames = 0;
        bytes = 0;
    }

    @Override
    public String toString() {
        return deviceKey + " type:" + type + " msg:" + msg + " frames:" + frames + " bytes:" + bytes
                + " time:" + timestamp;
    }
}
