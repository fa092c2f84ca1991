/*
 * Connects the channel framework to a UART through the cpcomm Uart class. beforeConnect records
 * the device, the baud rate and the 485 flag, and translates data-bit and stop-bit counts into
 * small binary codes. process constructs and starts the Uart, forwards each received chunk to
 * onReceive as a ByteWrapper, and then reports onConnect. send writes byte payloads, and
 * afterDisConnect releases the Uart and reports onDisconnect itself.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serialcp;

import android.util.Log;

import com.cpdevice.cpcomm.port.Port;
import com.cpdevice.cpcomm.port.Uart;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.serial.SerialConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 串口信息处理管道
 */
public class CpUratChannel extends TransChannel {

    private static final String TAG = "CpUratChannel";
    private Uart transceiver;
    private String serialName;
    private int baudrate;

    //是否485
    private boolean is485=true;
    /**
     * Parity is assigned only here, so the Uart always receives 0.
     */
    private byte parity = 0;
    /**
     * These defaults equal the codes for 8 data bits and 1 stop bit below, and they stay in place
     * when the parameters are not a SerialConnection.
     */
    private byte dataBits =0B011 ;
    private byte stopBits =0B000;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection deviceConnection = param.parser();
        this.serialName = deviceConnection.getDevice();
        this.baudrate = deviceConnection.getBaudrate();
        // The 485 mode is on only when the connection's serial type is exactly 1.
        this.is485 = param.getSerialType()==1;

        if (param instanceof SerialConnection) {
            SerialConnection serialConnection = (SerialConnection) param;
            // Data bits 5 to 8 map to codes 0b000 to 0b011, that is, the count minus 5, so 7 gives
            // 0b010. Any other count falls back to 0b011, the 8-bit code.
            switch (serialConnection.getDataBits()) {   //数据位
                case 8:
                    dataBits=0B011;
                    break;
                case 7:
                    dataBits=0B010;
                    break;
                case 6:
                    dataBits=0B001;
                    break;
                case 5:
                    dataBits=0B000;
                    break;
                default:
                    dataBits=0B011;
            }

            // One stop bit maps to 0b000 and two map to 0b001; any other value falls back to
            // 0b000.
            switch (serialConnection.getStopBits()){
                case 1:
                    stopBits=0B000;
                    break;
                case 2:
                    stopBits=0B001;
                    break;
                default:
                    stopBits=0B000;
            }
        }
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.release();
            transceiver = null;
        }
        // Here onDisconnect is reported directly rather than through a transceiver callback, and
        // it is reported even when no Uart was open.
        onDisconnect();
    }

    @Override
    public void process() {
        try {
            // Note the argument order: stop bits come before data bits.
            transceiver = new Uart(serialName,baudrate,is485,parity,stopBits,dataBits);
            transceiver.setReceiveListener(new Port.DataReceiveListener(){
                @Override
                public void onReceive(byte[] bytes){
                    // Logs the raw bytes decoded with the platform default charset, which is
                    // readable only for text payloads.
                    Log.d(TAG, new String(bytes));
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(bytes);
                    CpUratChannel.this.onReceive(wrapper);
                }
            });
            transceiver.start();

            // onConnect is reported as soon as start returns without throwing, not from any Uart
            // callback.
            onConnect();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage() + "");
            onError(e.getMessage() + "");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Payloads that are not ByteWrapper are dropped, as are sends made before process or after
        // afterDisConnect.
        if (transceiver != null && wrapper instanceof ByteWrapper) {
            byte[] bytes = ((ByteWrapper) wrapper).getBytes();
            transceiver.send(bytes);
        }
    }
}
