/*
 * Connects the channel framework to a local serial port. beforeConnect records the device path and
 * baud rate, plus the framing settings when the parameters are a SerialConnection. process then
 * opens the port and starts a SerialTransceiver whose callbacks are forwarded to this channel's
 * own onConnect, onReceive, onError and onDisconnect. send writes byte payloads through that
 * transceiver, and afterDisConnect stops it and drops the reference.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.File;

/**
 * 串口信息处理管道
 */
public class SerialChannel extends TransChannel {

    private static final String TAG = "SerialChannel";
    private SerialTransceiver transceiver;
    private String serialName;
    private int baudrate;
    /**
     * These framing defaults (parity 0, 8 data bits, 1 stop bit) apply until a SerialConnection
     * parameter overrides them.
     */
    private int parity=0;
    private int dataBits=8;
    private int stopBits=1;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection deviceConnection = param.parser();
        this.serialName = deviceConnection.getDevice();
        this.baudrate = deviceConnection.getBaudrate();
        // Only SerialConnection carries framing settings; for other parameter types the fields
        // keep their current values, which are the defaults unless an earlier call changed them.
        if (param instanceof SerialConnection) {
            SerialConnection serialConnection = (SerialConnection) param;
            this.parity = serialConnection.getParity();
            this.dataBits = serialConnection.getDataBits();
            this.stopBits = serialConnection.getStopBits();
        }
    }

    @Override
    public void afterDisConnect() {
        // SerialTransceiver.stop fires onDisconnect in its finally block, and that reaches this
        // channel's onDisconnect; clearing the field makes later send calls no-ops.
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            // This relies on beforeConnect having set serialName and baudrate. The port is opened
            // here, so a bad path or a permission problem ends up in the catch below.
            SerialPort serialPort = SerialPort.newBuilder(new File(serialName), baudrate)
                    .parity(parity)
                    .dataBits(dataBits)
                    .stopBits(stopBits)
                    .build();
            transceiver = new SerialTransceiver(serialPort) {
                @Override
                public void onConnect() {
                    SerialChannel.this.onConnect();
                }

                @Override
                public void onError(String err) {
                    SerialChannel.this.onError(err);
                }

                @Override
                public void onReceive(byte[] buffer) {
                    // Each chunk is wrapped exactly as the transceiver's read loop delivers it; no
                    // framing or reassembly happens here.
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(buffer);
                    SerialChannel.this.onReceive(wrapper);
                }

                @Override
                public void onDisconnect() {
                    SerialChannel.this.onDisconnect();
                }
            };

            // start launches the read thread, which calls onConnect only after it has obtained the
            // port's streams.
            transceiver.start();

        } catch (Exception e) {
            // An open failure is logged and reported through onError, and no transceiver is stored.
            Log.e(TAG, e.getMessage() + "");
            onError(e.getMessage() + "");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Payloads other than ByteWrapper are silently dropped, as is any send before process or
        // after afterDisConnect; the transceiver's boolean result is ignored.
        if (transceiver != null && wrapper instanceof ByteWrapper) {
            byte[] bytes = ((ByteWrapper) wrapper).getBytes();
            transceiver.send(bytes);
        }
    }
}
