/*
 * Sets up the hall sensor, but only for serial connections. It opens an ImpSerialPort, builds a
 * HallEncoderParser whose callback forwards each direction and speed to the inherited subject, and
 * registers the result as a HallDevice. Any other connection type registers nothing.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class HallServer extends SensorServer <HallObserver,HallSubject>{

    /**
     * Stays null unless the connection type is SerialPort.
     */
    public HallEncoderParser parser;

    private HallDevice hallDevice;

    public HallServer(String strHallSensor, ConnectionParam connectionParam,
                      DeviceTransEnum connectType) {
        super(strHallSensor, new SubjectFactory<HallSubject>() {
            @Override
            public HallSubject create() {
                return new HallSubject();
            }
        });
        if (connectType == DeviceTransEnum.SerialPort) {
            ImpSerialPort impSerialPort = new ImpSerialPort("HALL", connectionParam);
            parser = new HallEncoderParser("HALL", new HallParserCallback() {
                @Override
                public void hallCallback(int direction,int speed) {
                    if(subject!=null) {
                        // notifyHall takes speed first. HallSubject swaps the pair back, so
                        // observers receive hallValue(direction, speed).
                        subject.notifyHall(speed, direction);
                    }
                }
            });
            hallDevice = new HallDevice("HALL", impSerialPort, parser);
            registerDevice(hallDevice);
        }
    }

}
