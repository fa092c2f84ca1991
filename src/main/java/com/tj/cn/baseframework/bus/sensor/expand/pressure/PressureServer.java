/*
 * Builds one pressure device for the chosen transport and sends each of its readings to a
 * PressureSubject, multiplied by a configured threshold. The constructor gives SensorServer a
 * factory for the subject. For SerialPort, TCP or TCPSERVER it then picks a parser by val, wraps
 * the transport and parser in a PressureDevice and registers it. The parser callbacks read the
 * shared threshold field each time a reading arrives, so a later call to updateThreshold changes
 * how later readings are scaled. updateThreshold always runs as the last step of the constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/*
* 压力传感器
* */
public class PressureServer extends SensorServer<PressureObserver, PressureSubject> {

    /**
     * Holds the device for the chosen transport; it stays null when dte matches none of the three
     * handled values.
     */
    private PressureDevice pressureDevice;
    /**
     * Stays null if val is outside 0 to 2, and that null is then passed into PressureDevice.
     */
    public MultiSensorStrategy sensorStrategy = null;
    /**
     * Multiplier applied to every reading; the 0 default is replaced by updateThreshold at the end
     * of the constructor.
     */
    private float threshold = 0f;

    public PressureServer(String mark, ConnectionParam connectionParam, DeviceTransEnum dte,int val) {
        // SensorServer creates the subject through this factory; each callback below reads the
        // inherited subject field when it fires and skips the notification while it is null.
        super(mark,new SubjectFactory<PressureSubject>() {
            @Override
            public PressureSubject create() {
                return new PressureSubject();
            }
        });

        if (dte == DeviceTransEnum.SerialPort) {
            // Cases 0, 1 and 2 each build the same WaterPressureParserlar with the same scaling
            // callback; any other val leaves sensorStrategy unchanged.
            switch ( val)
            {
                case  0 :
                    sensorStrategy = new WaterPressureParserlar( "PRESSURE" , new PressureParserCallback() {
                        @Override
                        public void pressureNotify(float val) {
                            if (subject != null) {
                                // The reading is scaled at notify time; for example, 2.5 becomes
                                // 2.5 with threshold 1 and 1.25 with threshold 0.5.
                                subject.notifyPressure(val * threshold);
                            }
                        }
                    });
                    break ;
                case  1 :
                    sensorStrategy = new WaterPressureParserlar( "PRESSURE" , new PressureParserCallback() {
                        @Override
                        public void pressureNotify(float val) {
                            if (subject != null) {
                                subject.notifyPressure(val * threshold);
                            }
                        }
                    });
                    break ;
                case  2 :
                    sensorStrategy = new WaterPressureParserlar( "PRESSURE" , new PressureParserCallback() {
                        @Override
                        public void pressureNotify(float val) {
                            if (subject != null) {
                                subject.notifyPressure(val * threshold);
                            }
                        }
                    });
                    break ;
            }
            // The serial channel uses the mark "PRESSURE", while both TCP channels use
            // "SSM_PRESSURE"; the device itself is marked "PRESSURE" in every branch.
            AbsCommunication communication = new ImpSerialPort("PRESSURE", connectionParam);
            pressureDevice = new PressureDevice("PRESSURE", communication, sensorStrategy);
            registerDevice(pressureDevice);
        }

        // dte equals at most one enum constant, so at most one of these three blocks runs; any
        // other transport registers no device.
        if (dte == DeviceTransEnum.TCP) {
            switch ( val)
            {
                case  0 :
                    sensorStrategy = new WaterPressureParserlar( "PRESSURE" , new PressureParserCallback() {
                        @Override
                        public void pressureNotify(float val) {
                            if (subject != null) {
                                subject.notifyPressure(val * threshold);
                            }
                        }
                    });
                    break ;
                case  1 :
                    sensorStrategy = new WaterPressureParserlar( "PRESSURE" , new PressureParserCallback() {
                        @Override
                        public void pressureNotify(float val) {
                            if (subject != null) {
                                subject.notifyPressure(val * threshold);
                            }
                        }
                    });
                    break ;
                case  2 :
                    sensorStrategy = new WaterPressureParserlar( "PRESSURE" , new PressureParserCallback() {
                        @Override
                        public void pressureNotify(float val) {
                            if (subject != null) {
                                subject.notifyPressure(val * threshold);
                            }
                        }
                    });
                    break ;
            }
            // TCP client transport, paired with the same parser choice as the serial branch.
            AbsCommunication communication = new ImpTcpClient("SSM_PRESSURE", connectionParam);
            pressureDevice = new PressureDevice("PRESSURE", communication, sensorStrategy);
            registerDevice(pressureDevice);
        }


        if (dte == DeviceTransEnum.TCPSERVER) {

            switch ( val)
            {
                case  0 :
                    sensorStrategy = new WaterPressureParserlar( "PRESSURE" , new PressureParserCallback() {
                        @Override
                        public void pressureNotify(float val) {
                            if (subject != null) {
                                subject.notifyPressure(val * threshold);
                            }
                        }
                    });
                    break ;
                case  1 :
                    sensorStrategy = new WaterPressureParserlar( "PRESSURE" , new PressureParserCallback() {
                        @Override
                        public void pressureNotify(float val) {
                            if (subject != null) {
                                subject.notifyPressure(val * threshold);
                            }
                        }
                    });
                    break ;
                case  2 :
                    sensorStrategy = new WaterPressureParserlar( "PRESSURE" , new PressureParserCallback() {
                        @Override
                        public void pressureNotify(float val) {
                            if (subject != null) {
                                subject.notifyPressure(val * threshold);
                            }
                        }
                    });
                    break ;
            }
            // TCP server transport; apart from the channel class this branch matches the TCP
            // client branch.
            AbsCommunication communication = new ImpTcpServer("SSM_PRESSURE", connectionParam);
            pressureDevice = new PressureDevice("PRESSURE", communication, sensorStrategy);
            registerDevice(pressureDevice);
        }

        // Called after registration so that threshold holds the configured value rather than the
        // field's 0 default.
        updateThreshold();
    }

    /**
     * 阈值更新
     */
    public void updateThreshold() {
        // Float.parseFloat below throws NumberFormatException on non-numeric text and
        // NullPointerException on null. Nothing here catches either exception, so it leaves this
        // method, and the constructor when called from there.
        String thresholdText = ConfigUtil.getInstance().getPressureThreshold("DEFAULT_ZERO");
        threshold = Float.parseFloat(thresholdText);
        // A zero threshold would zero every reading, so it becomes 1; for example, "0" gives 1 and
        // "2.5" stays 2.5. Negative values are kept as they are.
        if (threshold == 0f) {
            threshold = 1f;
        }
    }


}
