/*
 * Builds one frequency device over a serial port or a TCP client and receives parser callbacks for
 * it. When strate is 0, a FrequencyParser is attached, with this server as its callback. Otherwise
 * the device gets a null strategy. notifyFrSelect forwards select values to the inherited subject,
 * which is built by the factory passed to super. The start, stop and update callbacks do nothing.
 */
package com.tj.cn.baseframework.bus.sensor.expand.frequency;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class FrequencyServer  extends SensorServer<FrequencyObserver, FrequencySubject> implements FrequencyParserCallback {

    /**
     * Only the value 0 attaches a parser. Any other value passes null as the device strategy.
     */
    private int strate;

    private FrequencyDevice frequencyDevice;



    public FrequencyServer(String strFrSensor, ConnectionParam param, DeviceTransEnum connectType, int strate, int address) {
        super(strFrSensor, new SubjectFactory<FrequencySubject>() {

            @Override
            public FrequencySubject create() {
                return new FrequencySubject();
            }
        });
        this.strate = strate;
        // A connection type other than SerialPort or TCP leaves frequencyDevice null and registers
        // no device.
        if (connectType == DeviceTransEnum.SerialPort) {
            FrequencyParser multiSensorStrategy = this.strate == 0 ? new FrequencyParser(address, this) : null;
            ImpSerialPort impSerialPort = new ImpSerialPort("FREQUENCY", param);
            frequencyDevice = new FrequencyDevice("FREQUENCY", impSerialPort, multiSensorStrategy);
            registerDevice(frequencyDevice);
        }

        if (connectType == DeviceTransEnum.TCP) {
            FrequencyParser multiSensorStrategy = this.strate == 0 ? new FrequencyParser(address, this) : null;
            ImpTcpClient impTcpClient = new ImpTcpClient("FREQUENCY", param);
            frequencyDevice = new FrequencyDevice("FREQUENCY", impTcpClient, multiSensorStrategy);
            registerDevice(frequencyDevice);
        }
    }

    @Override
    public void notifyFrStart(float start) {

    }

    @Override
    public void notifyFrSelect(int select) {
        // FrequencyParser calls this from parserFrame, and the value is passed on through
        // FrequencySubject.notifyFmSelect.
        subject.notifyFmSelect(select);
    }

    @Override
    public void notifyFrStop(float stop) {

    }

    @Override
    public void notifyFrUpdata(int updata) {

    }
}
