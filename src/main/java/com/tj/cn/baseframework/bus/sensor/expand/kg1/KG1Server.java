/*
 * Builds a KG1 sensor server and, when the transport is supported, registers exactly one
 * KG1Device. The transport enum selects a serial, TCP server or TCP client channel. A KG1Strategy
 * parses incoming frames, and its callback pushes each flag to the subject made by the factory
 * given to the superclass.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class KG1Server extends SensorServer<KG1Observer, KG1Subject> {
    private static final String TAG = "KG1Server";

    /**
     * Last value sent by test(); starts at 1, so the first test() call sends 0.
     */
    private int state = 1;

    public KG1Server(String name, ConnectionParam param, DeviceTransEnum transEnum) {
        super(name, new SubjectFactory<KG1Subject>() {
            @Override
            public KG1Subject create() {
                return new KG1Subject();
            }
        });

        AbsCommunication communication = null;
        // Any transport other than these three leaves communication null, so no device is
        // registered and the server never receives KG1 data.
        switch (transEnum) {
            case SerialPort:
                communication = new ImpSerialPort("KG1", param);
                break;
            case TCPSERVER:
                communication = new ImpTcpServer("KG1", param);
                break;
            case TCP:
                communication = new ImpTcpClient("KG1", param);
                break;
        }
        if (communication != null) {
            KG1Callback callback = new KG1Callback() {
                @Override
                public void reactNotify(int flag, float percentage) {
                    // The subject is checked before use; each parsed frame sends a hammer
                    // notification with zeros in the first three arguments and the flag, and then
                    // the same flag as the state.
                    if (subject != null) {
                        subject.notifyHammer(0, 0, 0, flag, percentage);
                        subject.notifyZhouZhengState(flag);
                    }
                }
            };

            KG1Strategy kg1Strategy = new KG1Strategy(callback);

            KG1Device kg1Device = new KG1Device("KG1", communication, kg1Strategy);

            this.registerDevice(kg1Device);
        }
    }

    //测试
    public void test() {
        if (this.subject != null) {
            // Flips 0 to 1 and 1 to 0, and sends the new value without any device input.
            state = state == 0 ? 1 : 0;
            this.subject.notifyZhouZhengState(state);
        }
    }
}
