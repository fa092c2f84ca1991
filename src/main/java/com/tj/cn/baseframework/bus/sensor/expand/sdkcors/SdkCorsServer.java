package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripDevice;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * Network RTK service holding one device under the key "SDKCORS". Over TCP the device logs in to
 * the service's caster as an NTRIP client, with the access key as user and the secret as
 * password; over a serial port it is a plain link. DiffSDKInputBridge writes the board's GGA to
 * it, and its stream of corrections goes on to the radio and the encoder through the other
 * bridges. Other transports register no device.
 */
public class SdkCorsServer extends SensorServer {

    private static final String TAG = "SdkCorsServer";
    private static final String DEVICE = "SDKCORS";

    private SensorDevice device;

    public SdkCorsServer(String serverName, SdkCorsParam param, DeviceTransEnum trans) {
        super(serverName);
        if (trans == DeviceTransEnum.TCP) {
            NtripParam ntripParam = new NtripParam();
            ntripParam.setUserId(param.getAk());
            ntripParam.setPwd(param.getAs());
            ntripParam.setMountpoint(param.getMountpoint());
            NtripDevice ntripDevice = new NtripDevice(DEVICE, new ImpTcpClient(DEVICE, param), null);
            ntripDevice.setNtripParam(ntripParam);
            device = ntripDevice;
            registerDevice(device);
        } else if (trans == DeviceTransEnum.SerialPort) {
            device = new SensorDevice(DEVICE, new ImpSerialPort(DEVICE, param), null) {
            };
            registerDevice(device);
        }
    }
}
