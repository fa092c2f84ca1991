/*
 * Communication wrapper that binds a connection parameter to MqttChannel; its receive-time getter
 * stamps the current time whenever the channel reports connected, so an open link alone keeps the
 * timestamp fresh.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ImpMqttClient extends AbsCommunication {
    private static final String TAG = "ImpMqttClient";

    public ImpMqttClient(String name, ConnectionParam param) {
        super(name, param, MqttChannel.class);
    }

    @Override
    public long getRecv() {
        if (getChannel().isConnected()) {
            System.out.println("MQTT1连接正正常，更新接收时间");
            setRecv(System.currentTimeMillis());
        }
        return super.getRecv();
    }

}
