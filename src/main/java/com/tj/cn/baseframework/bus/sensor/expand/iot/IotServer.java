/*
 * Publishes three kinds of record over MQTT (piling process, pile result and location), each
 * wrapped in the same envelope. Each upload method serializes its bean to JSON with the shared
 * Gson and sets that string as the envelope's params. It then stamps the envelope with device
 * identity from SysOperator and an NTP time, serializes the envelope and passes it to the
 * inherited publish with a topic from Urls. Only the topic, the method string and the log prefix
 * differ between the three methods.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean.TJKJPayloadBean;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class IotServer extends MqttServer {

    private final static String TAG = "IotServer";
    private String productId;
    private String deviceName;
    private String devicePsk;

    /**
     * One Gson from GsonUtil, reused for both serializations in every upload.
     */
    private Gson gson;

    public IotServer(String name, MqttConnection connection, DeviceTransEnum transEnum) {
        super(name, connection, transEnum);
        this.productId = connection.getProductId();
        this.deviceName = connection.getDeviceName();
        this.devicePsk = connection.getDevicePsk();
        this.gson = GsonUtil.build();
    }
    public void uploadPiling(ReqPilingDataBean bean) {
        String topic = Urls.TOPIC_PILING;
        Log.i(TAG, "topic---" + topic);
        TJKJPayloadBean payloadBean = new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        // NTP time rather than the device clock; the same value serves as the id (as a decimal
        // string) and the timestamp, so two uploads in the same millisecond share an id.
        long time = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(time));
        payloadBean.setTimestamp(time);
        payloadBean.setMethod("thing/event/property/post");
        payloadBean.setSys("{'d':'ok'}");
        payloadBean.setVersion("1.0");
        // params receives the bean already turned into a JSON string, so when the envelope is
        // serialized the bean appears as an escaped string value, not as a nested object.
        String params = gson.toJson(bean);
        payloadBean.setParams(params);
        String payload = gson.toJson(payloadBean);
        Log.i(TAG, "过程"+params.toString());
        publish(topic, payload);
    }
    /**
     * Same envelope steps as uploadPiling, differing only in topic, method string and log prefix.
     */
    public void UploadPileResult(ReqResultDataBean dataBean){

        String topic = Urls.TOPIC_RESULT;
        TJKJPayloadBean payloadBean = new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        long time = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(time));
        payloadBean.setTimestamp(time);
        payloadBean.setMethod("thing/event/result/post");
        payloadBean.setSys("{'d':'ok'}");
        payloadBean.setVersion("1.0");
        String params = gson.toJson(dataBean);
        payloadBean.setParams(params);
        String payload = gson.toJson(payloadBean);
        Log.i(TAG, "成果"+params.toString());
        publish(topic, payload);
    }
    /**
     * Same envelope steps again, for location data on its own topic and method.
     */
    public void UploadLocation(ReqLocationDataBean dataBean){

        String topic = Urls.TOPIC_LOCATION;
        TJKJPayloadBean payloadBean = new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        long time = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(time));
        payloadBean.setTimestamp(time);
        payloadBean.setMethod("thing/event/location/post");
        payloadBean.setSys("{'d':'ok'}");
        payloadBean.setVersion("1.0");
        String params = gson.toJson(dataBean);
        payloadBean.setParams(params);
        String payload = gson.toJson(payloadBean);
        Log.i(TAG, "位置"+params.toString());
        publish(topic, payload);
    }
}
