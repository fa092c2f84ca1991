/*
 * Binds one communication channel and one sensor strategy under a name by passing all three to
 * SensorDevice; it adds no behaviour of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure2;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * <Pre>
 *     传感器设备，负责传感器通信策略和传感器算法通讯数据封装策略的具体实现
 *     设备内部兼容多种连接方式，相关于数据仓库
 * </Pre>
 */
public class PressureDevice2 extends SensorDevice {

    public PressureDevice2(String name, AbsCommunication communication, MultiSensorStrategy multiSensorParser) {
        super(name, communication, multiSensorParser);
    }
}
