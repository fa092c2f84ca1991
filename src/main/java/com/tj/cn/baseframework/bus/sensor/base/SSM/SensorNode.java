/*
 * Abstract bus node that keeps a SensorRegistry of sensor servers and bridges, and passes the
 * device state, stream and frame events of registered servers on to its subject. register binds an
 * "SSM" observer on a server, hands the server to the registry and records a component under the
 * server's key. unRegister undoes those steps in the opposite order. Overloads without a callback
 * supply one that writes the registration outcome to the shared Logger as a state record. open and
 * close delegate to the subclass's openSensors and closeSenrsors.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.logger.Logger;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 传感器节点基类
 */
public abstract class SensorNode extends BusNode<ServerNodeObserver, ServerNodeSubject> {
    private static final String TAG = "SensorNode";
    /**
     * Tag given to every state record built by the default registration callbacks, so registration
     * outcomes can be told apart from device states in the log.
     */
    private static final String LOG = "RegisterState";
    private SensorRegistry registry;
    private Logger logger;

    public SensorNode() {
        // Factory that supplies BusNode with the ServerNodeSubject instances that the relayed
        // events are sent to.
        super(new SubjectFactory<ServerNodeSubject>() {
            @Override
            public ServerNodeSubject create() {
                return new ServerNodeSubject();
            }
        });
        this.registry = new SensorRegistry();
        this.logger = new Logger();
    }

    /**
     * Binds the "SSM" observer before registering, so events raised during registration already
     * reach the subject. If the registry returns null, no component is registered and the binding
     * is removed from the passed server.
     */
    public void register(SensorServer sensorServer, RegistryCallBack back) {
        sensorServer.bindDeviceObserver("SSM", new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                // RECV states are kept out of the log but are still forwarded to the subject
                // below.
                if (DeviceStateEnum.int2map(state.getType()) != DeviceStateEnum.RECV) {
                    logger.stateRecord(state);
                }
                if (subject != null) {
                    subject.notifyStateObserver(state);
                }
            }

            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                if (subject != null) {
                    subject.notifyStreamObserver(stream);
                }
            }

            @Override
            public void deviceFrameNotify(SensorDeviceFrame frame) {
                // Only frames flagged for saving are recorded; every frame is still forwarded.
                if (frame.isSave()) {
                    logger.frameRecord(frame);
                }
                if (subject != null) {
                    subject.notifyFrameObserver(frame);
                }
            }
        });
        SensorServer s = registry.registerServer(sensorServer, back);
        if(s != null){
            registerComponent("SSM", s.getSensorKey());
            // Differing hash codes mean the registry handed back another server instance; the
            // component uses that instance's key, and the binding made on the passed-in server is
            // removed.
            if(s.hashCode() != sensorServer.hashCode()){
                sensorServer.unBindDeviceObserver("SSM");
            }
        }else{
            sensorServer.unBindDeviceObserver("SSM");
        }
    }

    public void register(SensorServer sensorServer) {
        // Uses the default callback, which logs the outcome with the REGISTER state type.
        register(sensorServer, buildRegisterCallBack(DeviceStateEnum.REGISTER));
    }

    /**
     * Success and error are recorded the same way: a state tagged LOG with the given type, the
     * message and an NTP timestamp. Only the message distinguishes the two.
     */
    private RegistryCallBack buildRegisterCallBack(DeviceStateEnum stateEnum) {
        RegistryCallBack back = new RegistryCallBack() {
            @Override
            public void onSuccess(String msg) {
                SensorDeviceState state = new SensorDeviceState(LOG);
                state.setType(stateEnum.getType());
                state.setMsg(msg);
                state.setTimestamp(NTP.currentTimeMillis());
                logger.stateRecord(state);
            }

            @Override
            public void onError(String msg) {
                SensorDeviceState state = new SensorDeviceState(LOG);
                state.setType(stateEnum.getType());
                state.setMsg(msg);
                state.setTimestamp(NTP.currentTimeMillis());
                logger.stateRecord(state);
            }
        };
        return back;
    }

    public void unRegister(String key, RegistryCallBack back) {
        // The component is removed before the registry entry, and the observer is unbound last. An
        // unknown key only triggers back.onError and never reaches the registry.
        SensorServer server = registry.get(key);
        if(server != null) {
            unRegisterComponent("SSM", server.getSensorKey());
            registry.unRegisterServer(key, back);
            //移除订阅
            server.unBindDeviceObserver("SSM");
        }else{
            back.onError("服务" + key + "未注册到映射表，无需移除");
        }
    }

    public void unRegister(String key) {
        unRegister(key, buildRegisterCallBack(DeviceStateEnum.UNREGISTER));
    }

    public void registerBridge(SensorSeverBridge bridge, RegistryCallBack back) {
        registry.registerBridge(bridge, back);
    }

    public void registerBridge(SensorSeverBridge bridge) {
        // Same as the two-argument overload, using the default REGISTER logging callback.
        RegistryCallBack back = buildRegisterCallBack(DeviceStateEnum.REGISTER);
        registry.registerBridge(bridge, back);
    }

    public void unRegisterBridge(String key, RegistryCallBack back) {
        registry.unRegisterBridge(key, back);
    }

    public void unRegisterBridge(String key) {
        unRegisterBridge(key, buildRegisterCallBack(DeviceStateEnum.UNREGISTER));
    }

    @Override
    public void open(){
        openSensors();
    }

    @Override
    public void close(){
        closeSenrsors();
    }

    /**
     * 根据key获取传感器Server
     * @param key
     * @return
     */
    public SensorServer get(String key){
        return registry.get(key);
    }

    /**
     * 查询传感器Server状态
     * @param iRespSensorState
     */
    public void reqSensorServerState(IRespSensorState iRespSensorState){
        registry.getSensorServerState(iRespSensorState);
    }

    /**
     * 获取指定设备
     * @param key
     * @param code
     * @return
     */
    public SensorDevice leapfrog(String key,String code){
        return registry.reqRegistryDevice(key,code);
    }

    /**
     * Returns true only if the registry reports the device as occupied, the key contains no ':',
     * and the device has a non-shared connection. For example, key "A" with an unshared connection
     * gives true, while key "A:1" always gives false.
     */
    public boolean isOccuption(String key, String code){
        SensorDevice sensorDevice = registry.isOccupation(key, code);
        boolean flag = false;
        if(sensorDevice != null){
            if(key != null && key.contains(":") ){
                flag = false;
            }else{
                ConnectionParam connection = sensorDevice.getConnection();
                if(connection != null && !connection.isShared()){
                    flag = true;
                }else{
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Subclass hooks that do the actual start and stop; open() and close() only call them.
     */
    public abstract void openSensors();
    public abstract void closeSenrsors();

    public ConcurrentHashMap<String, SensorDevice> reqAllDevice() {
        if(registry != null){
            return registry.reqAllDevice();
        }
        return null;
    }

    public SensorDevice reqDevice(String code){
        if(registry != null){
            // Linear scan of all registered devices. It returns the first device whose device key
            // equals code, or null if none matches.
            for(SensorDevice device : registry.reqAllDevice().values()){
                if(device.getDeviceKey().equals(code)){
                    return device;
                }
            }
        }
        return null;
    }
}
