/*
 * Builds the voltage sensor server for one of three transports and relays readings to observers.
 * The constructor creates an ElectricSubject2 through the factory. Depending on deviceTransEnum,
 * it then pairs a serial port with ElectricParser2, or a TCP server or client with
 * ElectricParser3, wraps them in an ElectricDevice2 and registers it. Each parser callback
 * multiplies the reading by threshold before notifying the subject, and updateThreshold loads that
 * factor from configuration.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric2;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class ElectricServer2 extends SensorServer<ElectricObserver2, ElectricSubject2> {
    private ElectricDevice2 electricDevice2;
    /**
     * Read by the callbacks on every reading, so a later updateThreshold call changes the scaling
     * of all following notifications.
     */
    private float threshold=0.0f;

    public ElectricServer2(String name, ConnectionParam param, DeviceTransEnum deviceTransEnum) {
        super(name, new SubjectFactory<ElectricSubject2>() {
            @Override
            public ElectricSubject2 create() {
                return new ElectricSubject2();
            }
        });

        //  第一种模式：串口通讯
        if(deviceTransEnum==DeviceTransEnum.SerialPort){
            ImpSerialPort impSerialPort=new ImpSerialPort("ELECTRICRIGHT",param);
            ElectricParser2 parser2 = new ElectricParser2("ELECTRICRIGHT", new ElectricParserCallback2() {
                @Override
                public void electricNotify(float electricNotify){
                    // A reading is dropped when subject is null.
                    if(subject!=null){
                        // 按阈值换算电压
                        subject.notifyElectric(electricNotify*threshold);
                    }
                }
            });
            electricDevice2 = new ElectricDevice2("ELECTRICRIGHT", impSerialPort, parser2);
            registerDevice(electricDevice2);
        }

        // 第二种模式：tcp服务端
        if(deviceTransEnum==DeviceTransEnum.TCPSERVER){
            // TCP server mode uses ElectricParser3, whose frames carry the 0x22 prefix; the TCP
            // client mode below uses the same parser.
            ImpTcpServer impTcpServer=new ImpTcpServer("ELECTRICRIGHT",param);
            ElectricParser3 parser3 = new ElectricParser3("ELECTRICRIGHT", new ElectricParserCallback2() {
                @Override
                public void electricNotify(float electricNotify){
                    if(subject!=null){
                        // 按阈值换算电压
                        subject.notifyElectric(electricNotify*threshold);
                    }
                }
            });
            electricDevice2 = new ElectricDevice2("ELECTRICRIGHT", impTcpServer, parser3);
            registerDevice(electricDevice2);
        }

        // 第三种模式：tcp客户端
        if(deviceTransEnum==DeviceTransEnum.TCP){
            ImpTcpClient impTcpClient=new ImpTcpClient("ELECTRICRIGHT",param);
            ElectricParser3 parser3 = new ElectricParser3("ELECTRICRIGHT", new ElectricParserCallback2() {
                @Override
                public void electricNotify(float electricNotify){
                    if(subject!=null){
                        // 按阈值换算电压
                        subject.notifyElectric(electricNotify*threshold);
                    }
                }
            });
            electricDevice2 = new ElectricDevice2("ELECTRICRIGHT", impTcpClient, parser3);
            registerDevice(electricDevice2);
        }

        // Runs after whichever branch matched; if deviceTransEnum was none of the three, no device
        // was registered and electricDevice2 stays null.
        updateThreshold();
    }

    public void updateThreshold() {
        String thresholdText= ConfigUtil.getInstance().getElectricThreshold2("DEFAULT_ZERO");
        // A non-numeric configuration value makes parseFloat throw NumberFormatException out of
        // this method, and out of the constructor when called from there.
        threshold=Float.parseFloat(thresholdText);
        // Zero is replaced by 1.0 so readings pass unchanged instead of being zeroed: a configured
        // 1.2 turns 150 V into 180 V, while 0 leaves 150 V.
        if(threshold==0.0f){
            threshold=1.0f;
        }
    }
}
