/*
 * Holds one raw chunk for the stream observers. Only the device key is fixed, and the wrapper, hex
 * flag and timestamp default to null, false and 0 until set.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * A raw chunk as a device received it, before framing.
 */
public class SensorDeviceStream {
    private final String deviceKey;
    private Wrapper wrapper;
    private boolean isHex;
    private long timestamp;

    public SensorDeviceStream(String deviceKey) {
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
        return isHex;
    }

    /**
     * Unlike SensorDeviceFrame's setHex, this setter follows the field name, so code filling both
     * classes calls differently named setters.
     */
    public void setIsHex(boolean isHex) {
        this.isHex = isHex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
