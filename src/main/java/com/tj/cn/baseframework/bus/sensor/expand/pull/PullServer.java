/*
 * Sets up a pull sensor server whose subject is a fresh PullSubject. For serial-port transport
 * only, it wires an ImpSerialPort, a PullParser and a PullDevice under the same "PULL" key. Values
 * decoded by the parser reach observers through the callback, which calls subject.notifyPull. For
 * any other transport no device is registered, and parser and pullDevice stay null.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class PullServer extends SensorServer<PullObserver, PullSubject> {
    public PullParser parser;
    private PullDevice pullDevice;

    public PullServer(String keeper, ConnectionParam dParam, DeviceTransEnum deviceType) {
        super(keeper, new SubjectFactory<PullSubject>() {
            @Override
            public PullSubject create() {
                return new PullSubject();
            }
        });
        if (deviceType == DeviceTransEnum.SerialPort) {
            AbsCommunication ac = new ImpSerialPort("PULL", dParam);
            parser = new PullParser("PULL", new PullParserCallback() {
                @Override
                public void pullNotify(float pull) {
                    // subject comes from SensorServer; while it is null the reading is skipped.
                    if (subject != null) {
                        subject.notifyPull(pull);
                    }
                }
            });

            pullDevice = new PullDevice("PULL", ac, parser);
            registerDevice(pullDevice);
        }
    }
}
