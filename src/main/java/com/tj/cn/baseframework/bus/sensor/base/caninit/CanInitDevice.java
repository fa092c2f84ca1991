/*
 * Sensor device that configures and starts a CAN channel through its communication link. The
 * constructor reads the channel number and baud rate from the connection parameters. connected()
 * queues a baud-rate command followed by a start command, and afterStop() queues a stop command
 * for the same channel.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.Parser;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CANCmdEnum;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;

public class CanInitDevice extends SensorDevice {
    private static final String TAG = "CanInitDevice";

    private int canName;
    private int baudrate;

    public CanInitDevice(String s, AbsCommunication communication, Parser parser) {
        super(s, communication, parser);
        DeviceConnection build = getConnection().parser();
        // Throws NumberFormatException if the device field is not a decimal integer.
        canName = Integer.parseInt(build.getDevice());
        baudrate = build.getBaudrate();
    }

    @Override
    public void connected() {
        try {
            // The baud rate is sent as ASCII decimal text, not as binary. For example, 250000
            // becomes six bytes, giving an 8-byte command: BAUDRATE code, channel,
            // '2','5','0','0','0','0'.
            byte[] baudBytes = Integer.toString(baudrate).getBytes();
            byte[] cmd = new byte[2 + baudBytes.length];
            cmd[0] = (byte) CANCmdEnum.BAUDRATE.getCmd();
            // The cast keeps only the low 8 bits of the channel number.
            cmd[1] = (byte) canName;
            System.arraycopy(baudBytes, 0, cmd, 2, baudBytes.length);
            ByteWrapper wrapper = new ByteWrapper();
            wrapper.setBytes(cmd);
            asynWrite(wrapper);
            Log.e(TAG,"设置"+ canName + "波特率为" + baudrate);

            // The start command is queued after the baud-rate command, so the channel is opened
            // with the rate already sent.
            byte[] byte1 = new byte[2];
            byte1[0] = (byte) CANCmdEnum.START.getCmd();
            byte1[1] = (byte) canName;
            ByteWrapper byteWrapper = new ByteWrapper();
            byteWrapper.setBytes(byte1);
            asynWrite(byteWrapper);
            Log.e(TAG,"打开"+ canName);
        }catch (Exception e){
            Log.e(TAG, "connect:" +  e.getMessage());
        }
    }

    @Override
    public void afterStop() {
        // The stop command uses the same two-byte layout as start: command code, then channel.
        byte[] byte1 = new byte[2];
        byte1[0] = (byte) CANCmdEnum.STOP.getCmd();
        byte1[1] = (byte) canName;
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(byte1);
        //发送停止命令
        asynWrite(byteWrapper);
    }

}
