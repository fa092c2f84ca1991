package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * What a channel tells each data source attached to it.
 */
public interface ChannelObserver {
    void channelConnect();

    void channelDisconnect();

    void channelError(String err);

    void channelRecv(Wrapper wrapper);

    void channelSendOk(Wrapper wrapper);

    void channelSendFail(Wrapper wrapper);
}
