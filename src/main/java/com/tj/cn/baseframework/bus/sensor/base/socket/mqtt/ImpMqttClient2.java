/*
 * Communication wrapper that binds a connection parameter to MqttChannel2; its receive-time getter
 * stamps the current time whenever the channel reports connected, so an open link alone keeps the
 * timestamp fresh.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ImpMqttClient2 extends AbsCommunication {
    private static final String TAG = "ImpMqttClient2";

    public ImpMqttClient2(String name, ConnectionParam param) {
        super(name, param, MqttChannel2.class);
    }

    @Override
    public long getRecv() {
        if (getChannel().isConnected()) {
            System.out.println("MQTT2连接正正常，更新接收时间");
            setRecv(System.currentTimeMillis());
        }
        return super.getRecv();
    }

}
