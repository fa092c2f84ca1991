package com.tj.cn.baseframework.bus.sensor.base.SR;

/**
 * Result of a registration or unregistration, with a message.
 */
public interface RegistryCallBack {
    void onSuccess(String msg);

    void onError(String msg);
}
