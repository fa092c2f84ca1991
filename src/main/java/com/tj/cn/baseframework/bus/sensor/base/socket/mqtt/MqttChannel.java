/*
 * Runs one MQTT link through the Android Paho service client. beforeConnect builds the client and
 * options from a signed identity. process then starts an asynchronous connect that reports through
 * onConnect or onError, and afterDisConnect tears the client down. send maps method codes 10, 11
 * and 12 to publish, subscribe and unsubscribe. Arrived messages become ResponseMqttWrapper
 * objects passed to onReceive, and delivery acknowledgements call sendOk. beforeConnect must run
 * before process or send, because both use the client and options it creates; send does nothing
 * while the client is null.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.SignInfo;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.TJKJSign;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.BaseContext;

import java.nio.charset.Charset;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttChannel extends TransChannel {
    private static final String TAG = "MqttChannel";
    private int TAg = 1;
    private MqttAndroidClient mqttClient;
    private String host;
    private String username;
    private String password;
    private String clientid;

    private int qos;

    private MqttConnectOptions mqttConnectOptions;
    private MqttConnection connection;
    private SignInfo signInfo;

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        // The parameter must be a MqttConnection; any other type throws ClassCastException, which
        // is not caught here.
        this.connection = (MqttConnection) connectionParam;

        System.out.println("连接前准备");
        // Must run first: it sets host, mqttConnectOptions and signInfo, which the client
        // constructor and the option setters below read.
        getConnectOptions();

        // The client id comes from the signed identity, not from connection.getClientid().
        mqttClient = new MqttAndroidClient(BaseContext.getAppContext(),
                host,
                signInfo.getClientid());
        mqttClient.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                System.out.println("MqttChannel断开连接:"+mqttClient.hashCode());
                Log.i(TAG, "连接断开，下面做重连..");
            }
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                System.out.println("MqttChannel收到消息");
                Log.i(TAG, "MqttChannel收到消息");
                // Each message is wrapped with its topic as the tag and its raw payload bytes,
                // then marked successful and handed to onReceive for parsing.
                ResponseMqttWrapper mqttWrapper= new ResponseMqttWrapper();
                mqttWrapper.setTag(topic);
                mqttWrapper.setData(message.getPayload());
                mqttWrapper.setSuccess(true);
                onReceive(mqttWrapper);
            }
            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                System.out.println("MqttChannel发送成功");
                Log.i(TAG, "MqttChannel发送成功");
                sendOk();
            }
        });
        // With automatic reconnect off, recovery after a loss depends on this channel being
        // disconnected and connected again. cleanSession false asks the broker to keep the session
        // for this client id across connections.
        mqttConnectOptions.setAutomaticReconnect(false);
        mqttConnectOptions.setCleanSession(false);
        mqttConnectOptions.setUserName(signInfo.getUsername());
        mqttConnectOptions.setPassword(signInfo.getPassword().toCharArray());
        // Paho counts these in seconds: a 10 s connect timeout and a 50 s keep-alive. At most 3
        // unacknowledged messages may be in flight.
        mqttConnectOptions.setConnectionTimeout(10);
        mqttConnectOptions.setKeepAliveInterval(50);
        mqttConnectOptions.setMaxInflight(3);
    }

    @Override
    public void afterDisConnect() {
        // The nested finally blocks attempt close and unregisterResources even if an earlier step
        // throws, and they null the field regardless. The exception still escapes the inner blocks
        // and is logged by the outer catch.
        try {
            if (mqttClient != null) {
                try {
                    mqttClient.disconnect();
                } finally {
                    try {
                        mqttClient.close();
                    } finally {
                        mqttClient.unregisterResources();
                        mqttClient = null;
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, "afterDisConnect:"+e.getMessage() );
        }
    }

    @Override
    public void process() {
        try {
            // The connect is asynchronous, so this method returns at once and the outcome arrives
            // later in onSuccess or onFailure. Only a failure thrown synchronously, such as on a
            // null client, reaches the catch below.
            mqttClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    System.out.println("MqttChannel连接成功");
                    onConnect();
                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    System.out.println("MqttChannel连接失败:"+mqttClient.hashCode());
                    Log.i(TAG, "MqttChannel连接失败");
                    onError("MqttChannel连接失败:"+exception.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, ""+e.getMessage() );
            onError("MqttChannel连接失败:"+e.getMessage());
        }
    }


    /**
     * Creates fresh default options and, as side effects, sets host, the connection fields and
     * signInfo. connection must already be set. beforeConnect fills in the returned options
     * afterwards.
     */
    public MqttConnectOptions getConnectOptions() {
        mqttConnectOptions = new MqttConnectOptions();
        host = getAddress();
        /** 主题qos */
        qos = connection.getQos();
        /** 客户端名称 */
        clientid = connection.getClientid();
        /** 主题用户名 */
        username = connection.getUsername();
        /** 主题密码 */
        password = connection.getPassword();
        TJKJSign tjkjSign = new TJKJSign();
        signInfo = new SignInfo();
        // The identity is signed from the product id, device name and device key in ConfigUtil,
        // and these signed values are what the client and options use.
        signInfo = tjkjSign.sign(ConfigUtil.getInstance().getIotProductId(), ConfigUtil.getInstance().getIotDeviceName(), ConfigUtil.getInstance().getIotDevicePsk());
        return mqttConnectOptions;
    }

    @Override
    public boolean isConnected() {
        // The cached flag is refreshed only while a client exists; after afterDisConnect nulls the
        // client, the base class's last stored value is returned.
        if(mqttClient!=null){
            setConnected(mqttClient.isConnected());
        }
        return super.isConnected();
    }


    @Override
    public void send(Wrapper wrapper) {
        try {
            // Only MqttWrapper is handled here; every other wrapper type is ignored. The codes are
            // the ones MqttServer assigns.
            if (wrapper instanceof MqttWrapper) {
                MqttWrapper mqttWrapper = (MqttWrapper) wrapper;
                String topic = mqttWrapper.getTopic();
                String payload = mqttWrapper.getPayload();
                switch (wrapper.getMethod()) {
                    case 10: // publish
                        if (mqttClient != null) {
                            // The payload is encoded as UTF-8, so "on" becomes 2 bytes. It is
                            // published with the channel's qos and without the retained flag. A
                            // null payload throws, and the exception is caught and logged below.
                            byte[] pushMessage = payload.getBytes(Charset.forName("UTF-8"));
                            mqttClient.publish(topic, pushMessage, qos, false);
                        }
                        break;
                    case 11: // subscribe
                        if (mqttClient != null) {
                            mqttClient.subscribe(topic, qos);
                        }
                        break;
                    case 12: // unsubscribe
                        if (mqttClient != null) {
                            mqttClient.unsubscribe(topic);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the caller gets no error through onError.
            Log.e(TAG, ""+e.getMessage() );
        }
    }


    private String getAddress() {
        return "tcp://" + connection.getAddress();
    }
}
