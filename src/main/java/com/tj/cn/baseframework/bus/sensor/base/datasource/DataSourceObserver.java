package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * What a data source tells the devices bound to it; key is the data source's name. Every method
 * does nothing, so a subclass overrides only what it uses. Send results and error messages come
 * as a StringWrapper.
 */
public abstract class DataSourceObserver {

    public void dataSourceConnect(String key, Wrapper frame) {
    }

    public void dataSourceFail(String key, Wrapper frame) {
    }

    public void dataSourceDisconnect(String key, Wrapper frame) {
    }

    public void dataSourceRecv(String key, Wrapper frame) {
    }

    public void dataSourceSendOk(String key, Wrapper frame) {
    }

    public void dataSourceSendFail(String key, Wrapper frame) {
    }

    public void dataSourceClose(String key) {
    }
}
