/*
 * Publishes electric readings, scaled by a configured threshold factor, to ElectricSubject
 * observers over one of three transports. The constructor picks a serial port, a TCP server or a
 * TCP client from deviceTransEnum, each with its own ElectricParser whose callback multiplies the
 * filtered value by threshold. It then reads the factor through updateThreshold. Any other
 * transport value registers no device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class ElectricServer extends SensorServer<ElectricObserver,ElectricSubject> {

    private ElectricDevice electricDevice;

    //电流值系数
    private float threshold = 0;

    public ElectricServer(String serverName, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum) {
        super(serverName, new SubjectFactory<ElectricSubject>() {
            @Override
            public ElectricSubject create() {
                return new ElectricSubject();
            }
        });

        //串口
        if(deviceTransEnum==DeviceTransEnum.SerialPort) {
            ImpSerialPort imp = new ImpSerialPort("ELECTRIC",connectionParam);
            ElectricParser strategy = new ElectricParser("ELECTRIC", new ElectricParserCallback() {
                @Override
                public void electricNotify(float currentValue) {
                    if(subject!=null){
                        // threshold is read when the callback fires, so a later updateThreshold
                        // call changes the values that follow; a reading of 30.0 with factor 2
                        // publishes 60.0.
                        subject.notifyElectric(currentValue*threshold);
                    }
                }
            });
            electricDevice = new ElectricDevice("ELECTRIC", imp, strategy);
            registerDevice(electricDevice);
        }

        //接收
        if(deviceTransEnum==DeviceTransEnum.TCPSERVER) {
            ImpTcpServer imp = new ImpTcpServer("ELECTRIC",connectionParam);
            ElectricParser strategy = new ElectricParser("ELECTRIC", new ElectricParserCallback() {
                @Override
                public void electricNotify(float currentValue) {
                    if(subject!=null){
                        subject.notifyElectric(currentValue*threshold);
                    }
                }
            });
            electricDevice = new ElectricDevice("ELECTRIC", imp, strategy);
            registerDevice(electricDevice);
        }

        //主动
        if(deviceTransEnum==DeviceTransEnum.TCP) {
            ImpTcpClient imp = new ImpTcpClient("ELECTRIC",connectionParam);
            ElectricParser strategy = new ElectricParser("ELECTRIC", new ElectricParserCallback() {
                @Override
                public void electricNotify(float currentValue) {
                    if(subject!=null){
                        subject.notifyElectric(currentValue*threshold);
                    }
                }
            });
            electricDevice = new ElectricDevice("ELECTRIC", imp, strategy);
            registerDevice(electricDevice);
        }
        // Runs after the devices are registered; until this line runs, threshold holds 0.
        updateThreshold();
    }

    public void updateThreshold(){
        //配置为0时按1处理
        String thresholdText = ConfigUtil.getInstance().getElectricThreshold("DEFAULT_ZERO");
        // parseFloat is not guarded here, so a null or non-numeric value throws out of this method
        // and, during construction, out of the constructor.
        threshold = Float.parseFloat(thresholdText);
        // Multiplying by 0 would publish only zeros; with the substitute 1, a reading of 30.0 goes
        // out as 30.0.
        if(threshold==0){
            threshold = 1.0f;
        }
    }
}
