/*
 * Runs the flow-meter service. It builds one FlowMeterDevice2 over a serial port, a TCP client or
 * a TCP server, and parses the device's replies with the parser chosen by strate. It also acts as
 * the parsers' callback, so the decoded values come back to it. Totals go straight to the
 * FlowMeterSubject2 made by the factory, while instant values pass through a jump filter held in
 * lastFlow and errorCount before they reach observers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter2;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 流量计服务
 */

public class FlowMeterServer2 extends SensorServer<FlowMeterObserver2,FlowMeterSubject2>
        implements FlowMeterParserCallback2 {
    private FlowMeterDevice2 fowMeterDevice;

    /**
     * 0 selects FlowMeterParser2 and 1 selects HSFlowMeterParser2; any other value leaves the
     * strategy null when the device is built.
     */
    private int strate;
    /**
     * Last accepted instant value; it starts at 0, so a first reading 200 or more away from 0 is
     * held back by the filter.
     */
    private float lastFlow=0;
    /**
     * Counts consecutive readings rejected by the filter; it is reset whenever a reading is
     * accepted or the baseline is moved.
     */
    private int errorCount=0;

    public FlowMeterServer2(String name, ConnectionParam connectionParam,
                            DeviceTransEnum deviceTransEnum, int strate, int address) {
        super(name, new SubjectFactory<FlowMeterSubject2>() {
            @Override
            public FlowMeterSubject2 create() {
                return new FlowMeterSubject2();
            }
        });
        this.strate = strate;
        // The three transport branches differ only in the data source; a transport other than
        // SerialPort, TCP or TCPSERVER registers no device.
        if (deviceTransEnum== DeviceTransEnum.SerialPort){
            MultiSensorStrategy strategy = null;
            switch (strate){
                case 0:
                    strategy = new FlowMeterParser2(address,this);
                    break;
                case 1:
                    strategy = new HSFlowMeterParser2(address,this);
                    break;
            }

            ImpSerialPort impSerialPort=new ImpSerialPort("FLOWMETER2",connectionParam);
            fowMeterDevice=new FlowMeterDevice2("FLOWMETER2",impSerialPort,strategy);
            registerDevice(fowMeterDevice);
        }

        if (deviceTransEnum==DeviceTransEnum.TCP){
            MultiSensorStrategy strategy = null;
            switch (strate){
                case 0:
                    strategy = new FlowMeterParser2(address,this);
                    break;
                case 1:
                    strategy = new HSFlowMeterParser2(address,this);
                    break;
            }

            ImpTcpClient impTcpClient=new ImpTcpClient("FLOWMETER2",connectionParam);
            fowMeterDevice=new FlowMeterDevice2("FLOWMETER2", impTcpClient,strategy);
            registerDevice(fowMeterDevice);
        }

        if (deviceTransEnum==DeviceTransEnum.TCPSERVER){
            MultiSensorStrategy strategy = null;
            switch (strate){
                case 0:
                    strategy = new FlowMeterParser2(address,this);
                    break;
                case 1:
                    strategy = new HSFlowMeterParser2(address,this);
                    break;
            }

            ImpTcpServer impTcpServer=new ImpTcpServer("FLOWMETER2",connectionParam);
            fowMeterDevice=new FlowMeterDevice2("FLOWMETER2",impTcpServer,strategy);
            registerDevice(fowMeterDevice);
        }

    }

    @Override
    public void notifyInMeter(final float integerValue) {
       if (subject!=null){
            subject.notifyFmInteger(integerValue);
       }
    }

    @Override
    public void notifySmMeter(final float smallValue) {
        if (subject!=null){
            // values jumping 200 or more are dropped, unless the jump persists for three readings
            if (Math.abs(lastFlow - smallValue) < 200){
               subject.notifyFmSmall(smallValue);
               lastFlow = smallValue;

               errorCount = 0;
           }else {
               errorCount++;
               if (errorCount > 2) {
                   lastFlow = smallValue;
                   errorCount = 0;
               }
           }
        }
    }
}
