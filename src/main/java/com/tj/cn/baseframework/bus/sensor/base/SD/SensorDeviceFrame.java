/*
 * Carries one accepted frame to the frame observers. Only the device key is fixed at construction.
 * The wrapper, the hex and save flags and the timestamp are set afterwards, and until then they
 * stay null, false, false and 0.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * One frame a device's parser accepted. save tells the logger to record it.
 */
public class SensorDeviceFrame {
    private final String deviceKey;
    /**
     * Null until setWrapper runs, so a reader has to allow for a frame without a payload.
     */
    private Wrapper wrapper;
    private boolean hex;
    private boolean save;
    private long timestamp;

    public SensorDeviceFrame(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    public boolean isHex() {
        return hex;
    }

    public void setHex(boolean hex) {
        this.hex = hex;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
