package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Text data; also the form in which send results and error messages reach devices.
 */
public class StringWrapper extends Wrapper {
    private String data;

    public StringWrapper() {
    }

    public StringWrapper(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return data == null ? "" : data;
    }
}
