/*
 * Sensor server that picks a serial-port, TCP-server or TCP-client source from the transport type
 * and registers one TransDevice over it on the "TRANS" channel.
 */
package com.tj.cn.baseframework.bus.sensor.expand.trans;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class TransServer extends SensorServer {

    /**
     * Set only by the three-argument constructor, and only for the three transport types handled
     * there; for any other type it stays null and no device is registered.
     */
    private TransDevice device;

    public TransServer(String name) {
        super(name);
    }

    public TransServer(String name, ConnectionParam param, DeviceTransEnum dte)
    {
        this(name);
        if(DeviceTransEnum.SerialPort == dte)
        {
            ImpSerialPort serialPort = new ImpSerialPort("TRANS",param);
            // Every branch creates the device with a null strategy, so no frame parser is attached
            // to it here.
            registerDevice(device = new TransDevice("TRANS",serialPort,null));
        }
        else if(DeviceTransEnum.TCPSERVER == dte)
        {
            ImpTcpServer impTcpServer = new ImpTcpServer("TRANS",param);
            registerDevice(device = new TransDevice("TRANS",impTcpServer,null));
        }
        else if(DeviceTransEnum.TCP == dte)
        {
            ImpTcpClient impTcp = new ImpTcpClient("TRANS", param);
            registerDevice(device = new TransDevice("TRANS", impTcp, null));
        }

    }
}
