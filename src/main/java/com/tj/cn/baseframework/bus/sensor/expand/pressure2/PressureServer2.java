/*
 * Builds a pressure sensor service. The constructor picks a transport (serial port or TCP client)
 * and one of three reply parsers by type, wraps them in a PressureDevice2 and registers it. Each
 * parser's callback multiplies the decoded reading by threshold and hands it to the subject, which
 * notifies observers. updateThreshold reads threshold from ConfigUtil once at the end of
 * construction and again whenever it is called. The callbacks read the field at notify time, so a
 * later update changes every subsequent reading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure2;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * <Pre>
 *      压力传感器服务管理器
 * </Pre>
 */
public class PressureServer2 extends SensorServer<PressureObserver2, PressureSubject2> {
    /**
     * 协议解析
     */
    public MultiSensorStrategy sensorStrategy = null;

    /**
     * 设备管理器
     */
    private PressureDevice2 pressureDevice;

    /**
     * 阈值
     */
    private float threshold = 0.0f;


    /**
     * dte selects ImpSerialPort or ImpTcpClient, and type selects the parser: 0 is
     * PressureParser2, 1 is WaterPressureParser2 and 2 is ShanZiYiPressureParser2. With any other
     * type, sensorStrategy stays null and the device is still built with it. If dte matches
     * neither branch, no device is registered.
     */
    public PressureServer2(String tag,
                           ConnectionParam param,
                           DeviceTransEnum dte,
                           int type
    ) {
        // The factory lets the base class create the PressureSubject2 that the callbacks below
        // reach through subject.
        super(tag, new SubjectFactory<PressureSubject2>() {
            @Override
            public PressureSubject2 create() {
                return new PressureSubject2();
            }
        });

        //串口标识
        if (dte == DeviceTransEnum.SerialPort) {
            // The three cases differ only in the parser class; every callback applies the same
            // scaling by threshold.
            switch (type) {
                case 0:
                    sensorStrategy = new PressureParser2("PRESSURE2", new PressureParserCallback2() {
                        // Scales at call time with the current threshold, so a parsed 1.2 with
                        // threshold 2.5 reaches observers as 3.0. Nothing is sent while subject is
                        // null.
                        @Override
                        public void pressureNotify2(float pressure) {
                            //传递到业务层面
                            if (subject != null) {
                                //数字信号转实际压力
                                subject.notifyPressure2(pressure * threshold);
                            }
                        }
                    });
                    break;
                case 1:
                    sensorStrategy = new WaterPressureParser2("PRESSURE2", new PressureParserCallback2() {
                        @Override
                        public void pressureNotify2(float pressure) {
                            //传递到业务层面
                            if (subject != null) {
                                //数字信号转实际压力
                                subject.notifyPressure2(pressure * threshold);
                            }
                        }
                    });
                    break;
                case 2:
                    sensorStrategy = new ShanZiYiPressureParser2("PRESSURE2", new PressureParserCallback2() {
                        @Override
                        public void pressureNotify2(float pressure) {
                            //传递到业务层面
                            if (subject != null) {
                                //数字信号转实际压力
                                subject.notifyPressure2(pressure * threshold);
                            }
                        }
                    });
                    break;
            }

            // The parser fixed by the switch above becomes the strategy this device uses for the
            // serial link.
            ImpSerialPort impSerialPort = new ImpSerialPort("PRESSURE2", param);
            pressureDevice = new PressureDevice2("PRESSURE2", impSerialPort, sensorStrategy);
            registerDevice(pressureDevice);
        }

        //TCP标识
        if (dte == DeviceTransEnum.TCP) {
            // Mirrors the serial branch; only the client type and its "SSM_PRESSURE2" name differ.
            switch (type) {
                case 0:
                    sensorStrategy = new PressureParser2("PRESSURE2", new PressureParserCallback2() {
                        @Override
                        public void pressureNotify2(float pressure) {
                            //传递到业务层面
                            if (subject != null) {
                                //数字信号转实际压力
                                subject.notifyPressure2(pressure * threshold);
                            }
                        }
                    });
                    break;
                case 1:
                    sensorStrategy = new WaterPressureParser2("PRESSURE2", new PressureParserCallback2() {
                        @Override
                        public void pressureNotify2(float pressure) {
                            //传递到业务层面
                            if (subject != null) {
                                //数字信号转实际压力
                                subject.notifyPressure2(pressure * threshold);
                            }
                        }
                    });
                    break;
                case 2:
                    sensorStrategy = new ShanZiYiPressureParser2("PRESSURE2", new PressureParserCallback2() {
                        @Override
                        public void pressureNotify2(float pressure) {
                            //传递到业务层面
                            if (subject != null) {
                                //数字信号转实际压力
                                subject.notifyPressure2(pressure * threshold);
                            }
                        }
                    });
                    break;
            }

            ImpTcpClient impTcpClient = new ImpTcpClient("SSM_PRESSURE2", param);
            pressureDevice = new PressureDevice2("PRESSURE2", impTcpClient, sensorStrategy);
            registerDevice(pressureDevice);
        }
        // Until this call threshold is 0.0f, which would scale every reading to 0.
        updateThreshold();
    }

    /**
     * 更新(校正)阈值
     */
    public void updateThreshold() {
        // Float.parseFloat throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so a bad config value fails here, and also fails the
        // constructor.
        String thresholdText = ConfigUtil.getInstance().getPressureThreshold("DEFAULT_ZERO");
        this.threshold = Float.parseFloat(thresholdText);
        // A zero factor is replaced by 1 so readings pass through unscaled instead of being
        // zeroed. For example, "0" gives 1, while "2.5" stays 2.5.
        if (this.threshold == 0) {
            this.threshold = 1;
        }
    }
}
