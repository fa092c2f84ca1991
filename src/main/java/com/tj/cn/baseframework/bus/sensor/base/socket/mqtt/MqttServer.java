/*
 * Serves as the front end for one MQTT connection. The constructor picks the client implementation
 * by transport type, wires it into an MqttDevice with an MqttParser, and registers the device.
 * publish, subcribe and unSubcribe build wrappers with method codes 10, 11 and 12 and write them
 * through the device. Parsed results return through a listener that first calls the callback
 * stored for the topic and then notifies the subject.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper2;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.concurrent.ConcurrentHashMap;

public class MqttServer extends SensorServer<MqttObserver, MqttSubject> {


    private final String TAG = "MqttServer";

    private MqttDevice device;
    private ConnectionParam connection;
    /**
     * Holds at most one callback per topic string; subscribing to the same topic again replaces
     * the earlier callback.
     */
    private ConcurrentHashMap<String,MqttCallback> callbackMap=new ConcurrentHashMap<>();

    public MqttServer(String name, ConnectionParam connection, DeviceTransEnum deviceTransEnum) {
        super(name, new SubjectFactory<MqttSubject>() {
            @Override
            public MqttSubject create() {
                return new MqttSubject();
            }
        });
        this.connection = connection;


        MqttCallback listener=new MqttCallback() {
            @Override
            public void onSuccess(String topic, byte[] payload) {
                // The lookup uses the exact topic string it is given. A callback stored under a
                // filter is found only if that same string is reported, and the subject is
                // notified whether or not a callback exists.
                MqttCallback callback= callbackMap.get(topic);
                if(callback!=null){
                    callback.onSuccess(topic, payload);
                }
                if (subject != null) {
                    subject.onSuccess(topic);
                }
            }

            @Override
            public void onError(String topic, byte[] payload) {
                MqttCallback callback= callbackMap.get(topic);
                if(callback!=null){
                    callback.onError(topic, payload);
                }
                if (subject != null) {
                    subject.onError(topic);
                }
            }

        };

        MqttParser parser=new MqttParser(name,listener);
        // For any transport type other than MQTT or MQTT2, no device is created and device stays
        // null. In that case the publish and subscribe methods throw NullPointerException.
        switch (deviceTransEnum){
            case MQTT:
                ImpMqttClient impMqttClient= new ImpMqttClient(name,connection);
                device= new MqttDevice(name,impMqttClient,parser);
                registerDevice(device);
                break;
            case MQTT2:
                ImpMqttClient2 impMqttClient2= new ImpMqttClient2(name,connection);
                device= new MqttDevice(name,impMqttClient2,parser);
                registerDevice(device);
                break;
            default:
                break;
        }

    }


    public void publish(String topic,String payload){
        // 10: publish
        MqttWrapper mqttWrapper=new MqttWrapper(10);
        mqttWrapper.setTopic(topic);
        mqttWrapper.setPayload(payload);
        device.blockWrite(mqttWrapper);
    }


    public void publish(String topic,byte[] payload){
        // 10: publish
        MqttWrapper2 mqttWrapper2=new MqttWrapper2(10);
        mqttWrapper2.setTopic(topic);
        mqttWrapper2.setPayload(payload);
        device.blockWrite(mqttWrapper2);
    }


    public void subcribe(String topic, MqttCallback callback){
        // The callback is stored before the subscribe request is written, so it is already present
        // when messages for the topic arrive.
        callbackMap.put(topic,callback);
        // 11: subscribe
        MqttWrapper mqttWrapper=new MqttWrapper(11);
        mqttWrapper.setTopic(topic);
        device.blockWrite(mqttWrapper);
    }

    public void unSubcribe(String topic){
        // The callback is removed before the unsubscribe request is written, so messages for the
        // topic that arrive in between reach only the subject.
        callbackMap.remove(topic);
        // 12: unsubscribe
        MqttWrapper mqttWrapper=new MqttWrapper(12);
        mqttWrapper.setTopic(topic);
        device.blockWrite(mqttWrapper);
    }

    @Override
    public boolean checkDevice(SensorServer server) {
        MqttServer mqttServer = (MqttServer) server;
        // Returns true only when the two servers' addresses differ; "broker:1883" against
        // "broker:1883" gives false.
        return !mqttServer.connection.getAddress().equals(connection.getAddress());
    }



}
