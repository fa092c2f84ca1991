/*
 * Publishes binary frames over MQTT to topics built from the project name, machine type and
 * terminal number held in ConfigUtil. uploadRoad sends a mixing-data bean under the RealTimeData
 * segment, and postResult sends a result bean under WorkData. Both frame the payload the same way:
 * a type byte 0x01, a format byte 0x00, the bean's toBinary1 bytes, a checksum byte and a 0x23
 * trailer. The MqttServer base class does the sending through publish.
 */
package com.tj.cn.baseframework.bus.sensor.expand.swiot;

import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bean.ReqSwMixingDataBean;
import com.tj.cn.baseframework.bean.ReqSwResultDataBean;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.commonutils.utils.CheckSum;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SwIotServer extends MqttServer {
    private static final String TAG = "";

    public SwIotServer(String key, MqttConnection2 mqttConnection2, DeviceTransEnum trans) {

        super(key, mqttConnection2, trans);

    }

    public void uploadRoad(ReqSwMixingDataBean bean){
        String projectName = ConfigUtil.getInstance().getSwProjectName();
        String machineType = ConfigUtil.getInstance().getSwMachineType();
        String sn = ConfigUtil.getInstance().getSwSn();
        // All three config values must be non-empty, or the frame is dropped after a log line; for
        // example project "P", type "M" and number "S" give the topic P/M/RealTimeData/S.
        if(TextUtils.isEmpty(projectName) || TextUtils.isEmpty(machineType) || TextUtils.isEmpty(sn)){
            Log.e(TAG,"SwIotServer Publish:项目名称、机械类型、终端编号不可为空");
            return;
        }
        String topic =projectName + "/" + machineType + "/RealTimeData/" + sn;
        ExChange exChange = new ExChange(false);
        exChange.AddBytes(new byte[]{},false);
        exChange.AddBytes(new byte[]{0x01},false); // 数据类型1 位
        exChange.AddBytes(new byte[]{0x00},false); // 格式类型1 位
        exChange.AddBytes(bean.toBinary1(), false); // 数据 N 位
        // The checksum covers only the bytes added so far (type, format and payload), so it
        // excludes itself and the trailer; a payload of N bytes yields a frame of N + 4 bytes.
        byte checkSum = CheckSum.calculateChecksum(exChange.GetAllBytes());
        exChange.AddByte(checkSum);  // 校验和 1 位
        exChange.AddBytes(new byte[]{0x23}, false); // 帧尾 1 位
        publish(topic, exChange.GetAllBytes());
    }

    public void postResult(ReqSwResultDataBean bean){
        String projectName = ConfigUtil.getInstance().getSwProjectName();
        String machineType = ConfigUtil.getInstance().getSwMachineType();
        String sn = ConfigUtil.getInstance().getSwSn();
        if(TextUtils.isEmpty(projectName) || TextUtils.isEmpty(machineType) || TextUtils.isEmpty(sn)){
            Log.e(TAG,"SwIotServer Publish:项目名称、机械类型、终端编号不可为空");
            return;
        }
        String topic =projectName + "/" + machineType + "/WorkData/" + sn;
        ExChange exChange = new ExChange(false);
        exChange.AddBytes(new byte[]{},false);
        exChange.AddByte((byte) 0x01); // 数据类型1 位
        exChange.AddByte((byte) 0x00); // 格式类型1 位
        exChange.AddBytes(bean.toBinary1(), false); // 数据 N 位
        byte checkSum = CheckSum.calculateChecksum(exChange.GetAllBytes());
        exChange.AddByte(checkSum);  // 校验和 1 位
        exChange.AddByte((byte) 0x23); // 帧尾 1 位
        publish(topic,exChange.GetAllBytes());
    }

}
