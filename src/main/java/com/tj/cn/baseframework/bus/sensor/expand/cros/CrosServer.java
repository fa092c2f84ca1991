/*
 * Wraps an NTRIP connection over a TCP client as a sensor server, and widens the base device check
 * so that a differing NTRIP parameter also counts. setNtripDevice builds the client and the
 * NtripDevice, stores the parameters and registers the device, and checkDevice later compares
 * against that stored device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;

public class CrosServer extends SensorServer {

    private static final String TAG = "CrosServer";

    public void setNtripDevice(ConnectionParam connectionParam, NtripParam ntripParam) {
        ImpTcpClient imp = new ImpTcpClient("SSM_CROS",connectionParam);
        // The device gets the TCP client but no parsing strategy (null).
        ntripDevice =  new NtripDevice("NTRIP",imp,null);
        ntripDevice.setNtripParam(ntripParam);
        registerDevice(ntripDevice);
    }

    private NtripDevice ntripDevice;

    public CrosServer(String serverName) {
        super(serverName);

    }

    @Override
    public boolean checkDevice(SensorServer server) {
        boolean value  = super.checkDevice(server);
        if(!value){
             NtripDevice ntripDevice = (NtripDevice) server.getDevice("NTRIP");
             // Reached only when the base check returns false. The other server's "NTRIP" device
             // is cast to NtripDevice, and parameters that differ by equals make the result true.
             if(!ntripDevice.getNtripParam().equals(this.ntripDevice.getNtripParam())){
                 return true;
             }
        }
        return value;
    }
}
