/*
 * Builds one encoder device on a serial port, TCP server or TCP client. A parser strategy chosen
 * by type is wired to this server as its EncoderParserCallback, and the counts it reports become
 * observer events. Each encoderNotify stores the raw count, publishes it, then publishes a length
 * worked out from base and step. encodeThreshold loads base and step from ConfigUtil. clearZero
 * copies the stored count into base and saves it, so zeroing before any count has arrived sets
 * base to 0.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class EncoderServer extends SensorServer<EncoderObserver, EncoderSubject> implements EncoderParserCallback {

    private EncoderDevice encoderDevice;
    /**
     * Latest raw count from encoderNotify; clearZero takes it as the new zero.
     */
    private int encoder;
    /**
     * Length per count, loaded from ConfigUtil by encodeThreshold; it multiplies the truncated
     * count difference.
     */
    private float step;
    /**
     * Count treated as zero length; set from ConfigUtil or by clearZero, which also saves it back.
     */
    private float base;

    /**
     * Replaces both step and base with the stored config values; the constructor runs it once,
     * after the device is registered.
     */
    public void encodeThreshold() {
        this.step = ConfigUtil.getInstance().getEncoderUnit();
        this.base = ConfigUtil.getInstance().getEncoderBase();
    }

    public void clearZero() {
        // The current raw count becomes the new zero, so the next notify reports length 0.
        this.base = this.encoder;
        ConfigUtil.getInstance().setEncoderBase(base);

    }

    public EncoderServer(String id, ConnectionParam serialConnectionParam, DeviceTransEnum deviceTransEnum, int type, int address) {
        // The factory gives the base class a new EncoderSubject each time it calls create.
        super(id, new SubjectFactory<EncoderSubject>() {
            @Override
            public EncoderSubject create() {
                return new EncoderSubject();
            }
        });
        //如果是串口类的设备
        if (deviceTransEnum == DeviceTransEnum.SerialPort) {
            MultiSensorStrategy strategy = null;
            switch (type) {
                case 0:
                    strategy = new BTMEncoder(address, this);
                    break;
                case 1:
                    strategy = new JFSEncoder(address, this);
                    break;
                case 2:
                    strategy = new ATEncoder(address, this);
                    break;

                case 3:
                    strategy = new BDX500Encoder(address,this);
                    break;
                default:
                    break;
            }
            ImpSerialPort impSerialPort = new ImpSerialPort("ENCODER", serialConnectionParam);
            this.encoderDevice = new EncoderDevice("ENCODER", impSerialPort, strategy);
            this.registerDevice(this.encoderDevice);
        } else if (deviceTransEnum == DeviceTransEnum.TCPSERVER) {
            MultiSensorStrategy strategy = null;
            switch (type) {
                case 0:
                    strategy = new BTMEncoder(address, this);
                    break;
                case 1:
                    strategy = new JFSEncoder(address, this);
                    break;
                case 2:
                    strategy = new ATEncoder(address, this);
                    break;

                case 3:
                    strategy = new BDX500Encoder(address,this);
                    break;
                default:
                    break;
            }
            ImpTcpServer impTcpServer = new ImpTcpServer("ENCODER", serialConnectionParam);
            this.encoderDevice = new EncoderDevice("ENCODER", impTcpServer, strategy);
            this.registerDevice(this.encoderDevice);
        } else if (deviceTransEnum == DeviceTransEnum.TCP) {
            MultiSensorStrategy strategy = null;
            switch (type) {
                case 0:
                    strategy = new BTMEncoder(address, this);
                    break;
                case 1:
                    strategy = new JFSEncoder(address, this);
                    break;
                case 2:
                    strategy = new ATEncoder(address, this);
                    break;
                case 3:
                    strategy = new BDX500Encoder(address,this);
                    break;
                default:
                    break;
            }
            ImpTcpClient impSerialPort = new ImpTcpClient("ENCODER", serialConnectionParam);
            this.encoderDevice = new EncoderDevice("ENCODER", impSerialPort, strategy);
            this.registerDevice(this.encoderDevice);
        }
        // Loads the saved base last, so a zero set by an earlier clearZero carries over to this
        // server.
        encodeThreshold();
    }


    @Override
    public void encoderNotify(int encoder) {
        // Stored first so a later clearZero uses this count as zero.
        this.encoder = encoder;
        if (null != this.subject) {
            this.subject.notifyEncoder(encoder);
        }

        // The difference is cut to an int before scaling. For example, base 1000, count 1250 and
        // step 0.5 give 125.0.
        float length = 0;
        // Counts below base give a negative length: base 1000, count 900 and step 0.5 give -50.0.
        length = length + (int) (encoder - base) * step;
        if (null != this.subject) {
            this.subject.notifyLength(length);
        }
    }

    @Override
    public void encoderNotifyHight(double hight, int encoder) {
        // Height readings pass through unchanged; an Exception thrown while notifying is logged
        // under the CrashHandler tag and goes no further up to the calling strategy.
        if (null != this.subject) {
            try {
                this.subject.NotifyHight(hight,encoder);
            } catch (Exception e) {
                LogToFile.e("CrashHandler", "错误信息：" + e.getMessage());
            }
        }
    }
}
