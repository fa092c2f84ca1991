/*
 * SensorDevice subclass that reports its lifecycle on standard output: connected, disConnected and
 * closed print the device key, and failed prints the failure text with the wrapper. SysServer
 * subclasses it further to hook discovery onto connect and disconnect.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class SysDevice extends SensorDevice {

    public SysDevice(String key, AbsCommunication comm, MultiSensorStrategy proto) {
        super(key, comm, proto);
    }

    @Override
    public void connected() {
        System.out.println("同步客户端连接:" + getDeviceKey());
    }

    @Override
    public void disConnected() {
        System.out.println("同步客户端连接断开:" + getDeviceKey());
    }

    @Override
    public void failed(String s, Wrapper wrapper) {
        System.out.println("" + s +"" + wrapper.toString());
    }

    @Override
    public void closed() {
        System.out.println(""+getDeviceKey());
    }

}
