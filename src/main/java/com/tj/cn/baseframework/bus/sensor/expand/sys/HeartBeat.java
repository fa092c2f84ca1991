/*
 * Heartbeat record whose toBinary writes the device id string followed by the integer state
 * through ExChange.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

/**
 * 心跳包
 */
public class HeartBeat {

    public String deviceId;
    public int state;


    public HeartBeat(){
    }

    public byte[] toBinary(){
        ExChange exChange = new ExChange(false);
        exChange.AddStringAsBytes(deviceId);
        exChange.AddIntAsBytes(state);
        return exChange.GetAllBytes();
    }
}
