/*
 * Builds one flow meter device on a serial port, TCP client or TCP server, each using an
 * HSFlowMeterParserLar with this server as callback, and turns parser callbacks into
 * FlowMeterSubject events. Integer readings are forwarded as they arrive. Small readings pass
 * through a jump filter whose state, lastFlow and errorCount, lives here across calls.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class FlowMeterServer extends SensorServer<FlowMeterObserver, FlowMeterSubject>  implements FlowMeterParserCallback {

    private FlowMeterDevice fowMeterDevice;
    /**
     * Last accepted small reading; starting at 0 means the first reading is published only if it
     * lies within 200 of 0.
     */
    private float lastFlow = 0;
    /**
     * Consecutive small readings rejected since the last accepted or reset one.
     */
    private int errorCount = 0;
    private int strate;

    public FlowMeterServer(String id, ConnectionParam serialConnectionParam, DeviceTransEnum deviceTransEnum, int strate, int address) {
        super(id, new SubjectFactory<FlowMeterSubject>() {
            @Override
            public FlowMeterSubject create() {
                return new FlowMeterSubject();
            }
        });

        this.strate = strate;

        if (deviceTransEnum == DeviceTransEnum.SerialPort)
        {
            HSFlowMeterParserLar flowMeterParserLar = null;
            // strate values 0 and 1 build the same parser here.
            switch (strate){
                case 1:
                    flowMeterParserLar = new HSFlowMeterParserLar(address, this);
                    break;
                case 0:
                    flowMeterParserLar = new HSFlowMeterParserLar(address, this);
                    break;
                default:
                    break;
            }
            ImpSerialPort impSerialPort = new ImpSerialPort("FLOWMETER", serialConnectionParam);
            this.fowMeterDevice = new FlowMeterDevice("FLOWMETER", impSerialPort, flowMeterParserLar);
            this.registerDevice(this.fowMeterDevice);
        }
        // The three checks are separate ifs, but the enum argument can match only one, so at most
        // one device is registered.
        if (deviceTransEnum == DeviceTransEnum.TCP)
        {
            HSFlowMeterParserLar flowMeterParserLar1 = null;
            switch (strate){
                case 1:
                    flowMeterParserLar1 = new HSFlowMeterParserLar(address, this);
                    break;
                case 0:
                    flowMeterParserLar1 = new HSFlowMeterParserLar(address, this);
                    break;
                default:
                    break;
            }
            ImpTcpClient impTcpClient = new ImpTcpClient("FLOWMETER", serialConnectionParam);
            this.fowMeterDevice = new FlowMeterDevice("FLOWMETER", impTcpClient, flowMeterParserLar1);
            this.registerDevice(this.fowMeterDevice);
        }
        if (deviceTransEnum == DeviceTransEnum.TCPSERVER)
        {
            HSFlowMeterParserLar flowMeterParserLar2 = null;
            switch (strate){
                case 1:
                    flowMeterParserLar2 = new HSFlowMeterParserLar(address, this);
                    break;
                case 0:
                    flowMeterParserLar2 = new HSFlowMeterParserLar(address, this);
                    break;
                default:
                    break;
            }
            ImpTcpServer impTcpServer = new ImpTcpServer("FLOWMETER", serialConnectionParam);
            this.fowMeterDevice = new FlowMeterDevice("FLOWMETER", impTcpServer, flowMeterParserLar2);
            this.registerDevice(this.fowMeterDevice);
        }
    }

    @Override
    public void notifyInMeter(float value) {
        if (null != this.subject)
        {
            this.subject.notifyFmInteger(value);
        }
    }

    @Override
    public void notifySmMeter(float flow) {
        if (null != this.subject)
        {
            // values jumping by 200 or more are dropped until they repeat more than twice
            if (Math.abs(lastFlow - flow) < 200)
            {
                this.subject.notifyFmSmall(flow);
                lastFlow = flow;
                errorCount = 0;
            }else {
                errorCount ++;
                if (errorCount > 2){
                    lastFlow = flow;
                    errorCount = 0;
                }
            }
        }
    }
}
