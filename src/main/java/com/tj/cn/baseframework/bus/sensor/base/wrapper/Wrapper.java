package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * One unit of data passed between a channel and a device: raw bytes, text, a CAN frame or a
 * message. method tells the channel what to do with it where a channel knows several operations.
 */
public abstract class Wrapper {
    private int method;

    public Wrapper() {
    }

    public Wrapper(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }
}
