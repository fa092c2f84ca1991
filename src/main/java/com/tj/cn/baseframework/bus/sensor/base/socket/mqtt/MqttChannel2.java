/*
 * Runs one MQTT link with the synchronous Paho MqttClient and in-memory persistence, through the
 * same hooks as MqttChannel. beforeConnect builds the client and options from the connection's
 * trimmed credentials. process connects and blocks until the result is known, and afterDisConnect
 * releases the client. send dispatches method codes for both byte-payload MqttWrapper2 and
 * string-payload MqttWrapper. A lost connection calls onDisconnect, arrived messages go to
 * onReceive, and delivery acknowledgements call sendOk.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper2;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.nio.charset.Charset;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttChannel2 extends TransChannel {

    private static final String TAG = "MqttChannel2";

    private String host;
    private MqttConnectOptions mqttConnectOptions;
    private MqttClient mqttClient;
    private int qos;
    private MqttConnection2 connection;

    /**
     * Created once per channel and attached to each new client that beforeConnect builds.
     */
    private org.eclipse.paho.client.mqttv3.MqttCallback callback = new org.eclipse.paho.client.mqttv3.MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            System.out.println("MQTT断开连接-connectionLost");
            // A lost connection is reported to the base class through onDisconnect.
            onDisconnect();
        }
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            System.out.println("MQTT收到消息");
            Log.i(TAG, "MQTT收到消息");
            // Each message is wrapped with its topic as the tag and its raw payload bytes, marked
            // successful, and handed to onReceive.
            ResponseMqttWrapper mqttWrapper= new ResponseMqttWrapper();
            mqttWrapper.setTag(topic);
            mqttWrapper.setData(message.getPayload());
            mqttWrapper.setSuccess(true);
            onReceive(mqttWrapper);
        }
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            System.out.println("MQTT发送成功");
            sendOk();
        }
    };

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        // Any failure here is only logged, and mqttClient keeps its previous value. Examples are a
        // null credential hitting trim or a malformed URI rejected by the MqttClient constructor.
        // process then fails on that client.
        try {
            this.connection =(MqttConnection2)connectionParam;
            mqttConnectOptions = new MqttConnectOptions();
            host = getAddress();
            /** 主题qos */
            qos = connection.getQos();
            /** 主题用户名 */
            String username =connection.getUsername().trim();
            /** 主题密码 */
            String password =connection.getPassword().trim();
            /** 客户端名称 */
            String clientid = connection.getClientid().trim();

            // MemoryPersistence keeps in-flight QoS state only in memory, so that state is lost
            // when the process ends.
            mqttClient = new MqttClient(host,clientid,new MemoryPersistence());
            mqttClient.setCallback(callback);
            // No automatic reconnect, a kept session, a 10 s connect timeout, a 50 s keep-alive
            // and at most 3 in-flight messages.
            mqttConnectOptions.setAutomaticReconnect(false);
            mqttConnectOptions.setCleanSession(false);
            mqttConnectOptions.setUserName(username);
            mqttConnectOptions.setPassword(password.toCharArray());
            mqttConnectOptions.setConnectionTimeout(10);
            mqttConnectOptions.setKeepAliveInterval(50);
            mqttConnectOptions.setMaxInflight(3);
        }catch (Exception e){
            Log.e(TAG, "beforeConnect Exception:"+e.getMessage() );
        }

    }

    @Override
    public void afterDisConnect() {
        // The first block disconnects, closes and nulls the client. If disconnect throws, the
        // finally block still tries close on the remaining client and always nulls the field.
        try {
            if (mqttClient != null) {
                mqttClient.disconnect();
                mqttClient.close();
                mqttClient = null;
            }
        }catch (Exception e){
            Log.e(TAG, "afterDisConnect:"+e.getMessage() );
        }finally {
            if (mqttClient != null) {
                try {
                    mqttClient.close();
                } catch (Exception e) {
                    Log.e(TAG, "afterDisConnect close:" + e.getMessage());
                }
            }
            mqttClient=null;
        }
    }

    @Override
    public void process() {
        try {
            // Blocks until the broker accepts or the connect fails, so onConnect runs only after
            // success. A null client from a failed beforeConnect throws, and the catch reports it
            // through onError.
            mqttClient.connect(mqttConnectOptions);
            onConnect();
        } catch (Exception e) {
            Log.e(TAG, "process Exception:"+e.getMessage() );
            onError("MqttChannel2连接失败:"+e.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        if(mqttClient!=null){
            setConnected(mqttClient.isConnected());
        }
        return super.isConnected();
    }



    @Override
    public void send(Wrapper wrapper) {
        try {
            // MqttWrapper2 carries raw bytes, which are published as given and logged as hex.
            if (wrapper instanceof MqttWrapper2) {
                MqttWrapper2 mqttWrapper2 = (MqttWrapper2) wrapper;
                String topic = mqttWrapper2.getTopic();
                byte[] payload = mqttWrapper2.getPayload();
                switch (wrapper.getMethod()) {
                    case 10: // publish
                        if (mqttClient != null) {
                            mqttClient.publish(topic, payload, qos, false);
                            Log.d(TAG, "MQTT2:"+ ByteUtils.bytesToHex(payload));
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
            }else{
                // Any other wrapper is cast to MqttWrapper, and its string payload is sent as
                // UTF-8 bytes. A different type throws ClassCastException, which is caught and
                // logged below.
                MqttWrapper mqttWrapper=(MqttWrapper)wrapper;
                String topic = mqttWrapper.getTopic();
                String payload = mqttWrapper.getPayload();
                switch (wrapper.getMethod()) {
                    case 10: // publish
                        if (mqttClient != null) {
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
            Log.e(TAG, ""+e.getMessage() );
        }
    }


    private String getAddress() {
        return "tcp://" + connection.getAddress();
    }
}
