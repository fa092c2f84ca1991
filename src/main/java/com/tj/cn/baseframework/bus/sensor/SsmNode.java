/*
 * Turns the node's configuration into a set of registered device and service servers, each under a
 * fixed "SSM_..." key. Every init method reads a transport setting and a connection setting from
 * the ConfigUtil singleton and encodes the device and baud rate into an address with Generator. It
 * then fills a connection parameter object and either unregisters that key when the transport is
 * CLOSE or registers a newly built server under it. openSensors runs all init methods in a fixed
 * order, links the servers with data bridges, and finally lets the pressure device reuse the flow
 * meter's channel when both use the same address. closeSenrsors removes the servers by key through
 * the register and unRegister methods the class inherits.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.bus.sensor.base.socket.serial.SerialConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric2.ElectricServer2;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter2.FlowMeterServer2;
import com.tj.cn.baseframework.bus.sensor.expand.frequency.FrequencyServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.DiffTransBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureServer2;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffANTOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.NetAntNtripOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sensor.expand.trans.TransServer;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The Node annotation tags this class with the value "SSM" and use set to true. Every server key
 * registered below carries the "SSM_" prefix, and openSensors and closeSenrsors override the
 * SensorNode lifecycle hooks.
 */
@Node(value = "SSM", use = true)
public class SsmNode extends SensorNode{
    /**
     * Log tag used by shareChannelIfSameAddress and initServiceBridge; the other methods report
     * errors through System.out instead.
     */
    private final static String TAG = "SsmNode";

    /**
     * 升级服务
     */
    public void initUploadServer(){
        // There is no try/catch here, so an exception from ConfigUtil or Generator.encodeAddress
        // leaves this method and aborts the rest of openSensors. The serial connection is read and
        // encoded even when the transport is CLOSE, so an unreadable upload connection setting
        // fails before the CLOSE check is reached.
        DeviceTransEnum upload = ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection serialConnection = ConfigUtil.getInstance().getUploadSerial();
        String deviceAddress = Generator.encodeAddress(serialConnection.getDevice(),serialConnection.getBaudrate());
        ConnectionParam param = new ConnectionParam(deviceAddress);

        // CLOSE is the only value that removes the server. Every other DeviceTransEnum value
        // registers a new UploadServer, which is not handed the transport value itself.
        if(upload ==DeviceTransEnum.CLOSE)
            unRegister("SSM_UPLOAD");
        else
            register(new UploadServer("SSM_UPLOAD",param));
    }

    /**
     * 上云服务
     */
    public void initIotServer(){
        // The IoT server uses an MqttConnection built on the same kind of encoded device address
        // as the serial services, and its product id, device name and key come straight from
        // configuration.
        DeviceTransEnum iot = ConfigUtil.getInstance().getIotTrans();
        DeviceConnection serialConnection = ConfigUtil.getInstance().getIotSerial();
        String deviceAddress = Generator.encodeAddress(serialConnection.getDevice(),serialConnection.getBaudrate());
        MqttConnection param = new MqttConnection(deviceAddress);
        String productId = ConfigUtil.getInstance().getIotProductId();
        String deviceId = ConfigUtil.getInstance().getIotDeviceName();
        String privKey = ConfigUtil.getInstance().getIotDevicePsk();

        param.setProductId(productId);
        param.setDeviceName(deviceId);
        param.setDevicePsk(privKey);
        // Sentinel is switched on with a time of 10000, the same pair used by the SwIot, SDK cors,
        // encoder and trans servers.
        param.setSentinel(true);
        param.setSentinelTime(10000);
        // The transport value iot is passed into IotServer, so the server receives which non-CLOSE
        // transport was chosen; with CLOSE the "SSM_IOT" entry is removed instead.
        if(iot ==DeviceTransEnum.CLOSE)
            unRegister("SSM_IOT");
        else
            register(new IotServer("SSM_IOT",param,iot));
    }

    /**
     * 上云服务
     */
    public void initSwIotServer(){
        // Follows the same flow as initIotServer but with MqttConnection2, which is filled with
        // client id, user name and password instead of product id, device name and key. It is
        // registered under its own key "SSM_SWIOT", so both cloud servers can be registered at the
        // same time.
        DeviceTransEnum iot = ConfigUtil.getInstance().getSwIotTrans();
        DeviceConnection serialConnection = ConfigUtil.getInstance().getSwIotSerial();
        String deviceAddress = Generator.encodeAddress(serialConnection.getDevice(),serialConnection.getBaudrate());
        MqttConnection2 param = new MqttConnection2(deviceAddress);
        String clientId = ConfigUtil.getInstance().getSwIotClientId();
        String username = ConfigUtil.getInstance().getSwIotUserName();
        String password = ConfigUtil.getInstance().getSwIotPassword();
        param.setUsername(username);
        param.setPassword(password);
        param.setClientid(clientId);
        param.setSentinel(true);
        param.setSentinelTime(10000);
        if(iot ==DeviceTransEnum.CLOSE)
            unRegister("SSM_SWIOT");
        else
            register(new SwIotServer("SSM_SWIOT",param,iot));
    }

    /**
     * 差分服务
     */
    public void initCrosServer(){
        // Errors anywhere in this block are printed to standard output with a method prefix and
        // swallowed, so openSensors carries on with the next device.
        try {
            DeviceTransEnum diffTrans = ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection diff = ConfigUtil.getInstance().getDiffSerial();
            String address = Generator.encodeAddress(diff.getDevice(),diff.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            param.setSentinel(true);

            // When the differential service is closed, its server and the two bridge entries keyed
            // by the "BOARD" and "NTRIP" pair, in both directions, are removed together.
            if(diffTrans == DeviceTransEnum.CLOSE){
                unRegister("SSM_CROS");
                String bridgedTcpServer =  Generator.encodeBridges("BOARD","NTRIP");
                unRegisterBridge(bridgedTcpServer);
                String bridgedTcpClient = Generator.encodeBridges("NTRIP","BOARD");
                unRegisterBridge(bridgedTcpClient);
            }
            else{
                // CrosServer receives its connection through setNtripDevice together with the
                // differential parameters from configuration. The transport value is not passed
                // on; it only decides between register and unregister.
                CrosServer crosServer = new CrosServer("SSM_CROS");
                crosServer.setNtripDevice(param,ConfigUtil.getInstance().getDiffParam());
                register(crosServer);
            }
        }
        catch (Exception e){
            System.out.println("initCrosServer:" + e.getMessage());
        }
    }

    /**
     * 电台服务
     */
    public void initRadioServer(){
        try {
            DeviceTransEnum radioTrans = ConfigUtil.getInstance().getRadioTrans();
            DeviceConnection radio = ConfigUtil.getInstance().getRadioSerial();
            String address = Generator.encodeAddress(radio.getDevice(),radio.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            // The serial type from the radio connection setting is copied into the parameter, as
            // the GNSS, inclination and first electric meter setups also do.
            param.setSerialType(radio.getType());

            if(radioTrans == DeviceTransEnum.CLOSE)
                unRegister("SSM_RADIO");
            else
                register(new RadioServer("SSM_RADIO",param,radioTrans));
        }
        catch (Exception e){
            System.out.println("initBoardServer:" + e.getMessage());
        }

    }

    /**
     *  CAN总线串口，用于初始化连接
     */
    public void initCanInitServer(){
        // The pad type is read even when the transport is CLOSE, but the CAN connection setting is
        // only read on the register path. This method has no try/catch, so a configuration error
        // stops openSensors.
        DeviceTransEnum trans = ConfigUtil.getInstance().getCanTrans();
        int padType = ConfigUtil.getInstance().getPadType();
        if (trans == DeviceTransEnum.CLOSE){
            unRegister("SSM_CAN");
        }
        else {
            DeviceConnection can = ConfigUtil.getInstance().getCanSerial();
            String address = Generator.encodeAddress(can.getDevice(), can.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            // This is the only parameter in the node marked shared, and the only one whose
            // sentinel is explicitly switched off.
            param.setShared(true);
            param.setSentinel(false);
            param.setSentinelTime(60000);
            //设备类型
            param.setPadType(padType);
            register(new CanInitServer("SSM_CAN", param));
        }
    }

    /**
     * GNSS
     */
    public void initBoardServer(){
        try {
            DeviceTransEnum gnssTrans = ConfigUtil.getInstance().getGnssTrans();
            DeviceConnection gnss = ConfigUtil.getInstance().getGnssSerial();
            String gnssAddress = Generator.encodeAddress(gnss.getDevice(), gnss.getBaudrate());
            AltSystemEnum system = ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum antenna = ConfigUtil.getInstance().getGnssAntenna();
            int type = gnss.getType();

            // BoardConnection also carries the configured AltSystemEnum and AntennaEnum values;
            // recording and hex output are switched off and the sentinel on before registration.
            BoardConnection param = new BoardConnection(gnssAddress, system, antenna);
            param.setRecord(false);
            param.setHex(false);
            param.setSentinel(true);
            param.setSerialType(type);

            // The "SSM_BOARD" key used here is the upstream end of two bridges built later in
            // initServiceBridge.
            if (gnssTrans == DeviceTransEnum.CLOSE)
                unRegister("SSM_BOARD");
            else
                register(new BoardServer("SSM_BOARD",param,gnssTrans));
        }
        catch (Exception e){
            // A failure is printed and swallowed, so nothing is registered or removed for the
            // board, while the radio and later servers still start.
            System.out.println("initBoardServer:" + e.getMessage());
        }

    }

    /**
     * 压力传感器泵
     */
    public void initPressurePumpServer(){

        // There is no try/catch, so an exception while reading configuration propagates out of
        // openSensors. The parameter gets a sentinel time of 5000 and a period of 1000.
        DeviceTransEnum trans = ConfigUtil.getInstance().getPressurePumpTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getPressurePumpSerial();
        String address = Generator.encodeAddress(connection.getDevice(),connection.getBaudrate());
        ConnectionParam param = new ConnectionParam(address);
        param.setSentinel(true);
        param.setSentinelTime(5000);
        param.setSentinel(true);
        param.setPeriod(1000);

        if(trans == DeviceTransEnum.CLOSE)
            unRegister("SSM_PRESSURE");
        else {
            // The pressure type is read only when the server is about to be registered, so its
            // value does not matter while the transport is CLOSE.
            int type = ConfigUtil.getInstance().getPressureType();
            register(new PressureServer("SSM_PRESSURE", param, trans, type));
        }
    }

    /**
     * 压力传感器泵2
     */
    public void initPressurePumpServer2(){
        // Mirrors initPressurePumpServer with the second set of configuration keys. No period is
        // set here, so the parameter keeps whatever period ConnectionParam starts with.
        DeviceTransEnum trans = ConfigUtil.getInstance().getPressurePumpTrans2();
        DeviceConnection connection = ConfigUtil.getInstance().getPressurePumpSerial2();
        String address = Generator.encodeAddress(connection.getDevice(),connection.getBaudrate());
        ConnectionParam param = new ConnectionParam(address);
        param.setSentinel(true);
        param.setSentinelTime(5000);
        param.setSentinel(true);

        if(trans == DeviceTransEnum.CLOSE)
            unRegister("SSM_PRESSURE2");
        else {
            int type = ConfigUtil.getInstance().getPressureType2();
            register(new PressureServer2("SSM_PRESSURE2", param, trans, type));
        }
    }

    /**
     * 倾角仪
     */
    public void initInclinationServer(){
        // Everything except the transport is read only when the inclination server is going to be
        // registered.
        DeviceTransEnum trans = ConfigUtil.getInstance().getAngleTrans();
        if(trans ==DeviceTransEnum.CLOSE)
            unRegister("SSM_INCLINATION");
        else {
            DeviceConnection inclination = ConfigUtil.getInstance().getAngleSerial();
            String deviceAddress = Generator.encodeAddress(inclination.getDevice(), inclination.getBaudrate());
            ConnectionParam param = new ConnectionParam(deviceAddress);
            //设置主动或轮询
            DeviceActiveEnum active = ConfigUtil.getInstance().getAngleActive();
            // With DeviceActiveEnum.ACTIVE the parameter is marked active and no period is set.
            // With any other value it is marked not active and given a period of 100.
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            if (active != DeviceActiveEnum.ACTIVE) {
                param.setPeriod(100);
            }
            // The sentinel is enabled for every transport except CAN; with CAN it is left as
            // ConnectionParam sets it.
            if (trans != DeviceTransEnum.CAN)
                param.setSentinel(true);
            param.setSerialType(inclination.getType());
            int type = ConfigUtil.getInstance().getAngleType();
            ConfigUtil.getInstance().getAngleAddress();
            register(new InclinationServer("SSM_INCLINATION", param, trans, type));
        }
    }

    /**
     *  电量仪
     */
    public void initElectricServer2(){
        try {
            // Takes the same steps as initElectricServer but without a serial type or period, and
            // under the key "SSM_ELECTRIC2", so both meters can be registered side by side.
            DeviceTransEnum trans = ConfigUtil.getInstance().getElectricTrans2();
            DeviceConnection electric = ConfigUtil.getInstance().getElectricSerial2();
            String address = Generator.encodeAddress(electric.getDevice(), electric.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            param.setRecord(false);
            param.setSentinel(true);
            param.setSentinelTime(5000);


            if (trans == DeviceTransEnum.CLOSE)
                unRegister("SSM_ELECTRIC2");
            else
                register(new ElectricServer2("SSM_ELECTRIC2", param, trans));
        }
        catch (Exception e){
            System.out.println("initElectricServer:" + e.getMessage());
        }
    }

    /**
     *  电量仪
     */
    public void initElectricServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getElectricTrans();
            DeviceConnection electric = ConfigUtil.getInstance().getElectricSerial();
            String address = Generator.encodeAddress(electric.getDevice(), electric.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            // The serial type comes from the connection setting and is applied together with a
            // period of 1000, neither of which the second meter sets.
            int type = electric.getType();
            param.setRecord(false);
            param.setSentinel(true);
            param.setSentinelTime(5000);
            param.setSerialType(type);
            param.setPeriod(1000);


            if (trans == DeviceTransEnum.CLOSE)
                unRegister("SSM_ELECTRIC");
            else
                register(new ElectricServer("SSM_ELECTRIC", param, trans));
        }
        catch (Exception e){
            System.out.println("initElectricServer:" + e.getMessage());
        }
    }

    /**
     *  编码器
     */
    public void initEncoderServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
            DeviceConnection encoder = ConfigUtil.getInstance().getEncoderSerial();
            String address = Generator.encodeAddress(encoder.getDevice(), encoder.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            // The encoder is marked active only when its configured mode is ACTIVE. Unlike the
            // inclination setup, no polling period is set for the other case.
            param.setActive(ConfigUtil.getInstance().getEncoderActive() == DeviceActiveEnum.ACTIVE);
            param.setSentinel(true);
            param.setSentinelTime(10000);
            param.setRecord(false);
            param.setHex(false);

            if (trans == DeviceTransEnum.CLOSE)
                unRegister("SSM_ENCODER");
            else {
                // The encoder's type and address are read only on the register path and handed to
                // the server constructor.
                int type = ConfigUtil.getInstance().getEncoderType();
                int encoderAddress = ConfigUtil.getInstance().getEncoderAddress();
                // "SSM_ENCODER" is the downstream end of two bridges in initServiceBridge, one
                // from the SDK cors server and one from the differential server.
                register(new EncoderServer("SSM_ENCODER", param, trans, type, encoderAddress));
            }
        }
        catch (Exception e){
            System.out.println("initElectricServer:" + e.getMessage());
        }
    }

    /**
     *  变频器
     */
    public void initFrequencyServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getFrequencyTrans();
            DeviceConnection frequency = ConfigUtil.getInstance().getFrequencySerial();
            String address = Generator.encodeAddress(frequency.getDevice(),frequency.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            param.setSentinel(true);
            param.setSentinelTime(5000);
            param.setRecord(false);

            if (trans == DeviceTransEnum.CLOSE)
                unRegister("SSM_FREQUENCY");
            else {
                // As with the encoder, type and address are read and passed to the constructor
                // only when the transport is not CLOSE.
                int type = ConfigUtil.getInstance().getFrequencyType();
                int frequencyAddress = ConfigUtil.getInstance().getFrequencyAddress();
                register(new FrequencyServer("SSM_FREQUENCY", param, trans, type, frequencyAddress));
            }
        }
        catch (Exception e){
            System.out.println("initFlowMeterServer:" + e.getMessage());
        }
    }

    /**
     *  流量计
     */
    public void initFlowMeterServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getFlowMeterTrans();
            DeviceConnection flowmeter = ConfigUtil.getInstance().getFlowMeterSerial();
            String address = Generator.encodeAddress(flowmeter.getDevice(), flowmeter.getBaudrate());
            // The flow meter uses SerialConnection, which takes three further constructor
            // arguments after the address, instead of ConnectionParam. A sentinel time of 5000 and
            // a period of 800 follow.
            SerialConnection param = new SerialConnection(address, 0, 8, 2);
            param.setSentinel(true);
            param.setSentinelTime(5000);
            param.setRecord(false);
            param.setPeriod(800);

            if (trans == DeviceTransEnum.CLOSE)
                unRegister("SSM_FLOWMETER");
            else {
                int type = ConfigUtil.getInstance().getFlowMeterType();
                int flowMeterAddress = ConfigUtil.getInstance().getFlowMeterAddress();
                // After all servers are registered, shareChannelIfSameAddress asks reqDevice for
                // "FLOWMETER" and, if the addresses match, lends that device's client to the
                // pressure device.
                register(new FlowMeterServer("SSM_FLOWMETER", param, trans, type, flowMeterAddress));
            }
        }
        catch (Exception e){
            System.out.println("initFlowMeterServer:" + e.getMessage());
        }
    }

    /**
     *  流量计2
     */
    public void initFlowMeterServer2(){
        try {
            // Same setup as the first flow meter with the second set of configuration keys and the
            // key "SSM_FLOWMETER2"; this second meter takes no part in channel sharing.
            DeviceTransEnum trans = ConfigUtil.getInstance().getFlowMeterTrans2();
            DeviceConnection flowmeter = ConfigUtil.getInstance().getFlowMeterSerial2();
            String address = Generator.encodeAddress(flowmeter.getDevice(), flowmeter.getBaudrate());
            SerialConnection param = new SerialConnection(address, 0, 8, 2);
            param.setSentinel(true);
            param.setSentinelTime(5000);
            param.setRecord(false);
            param.setPeriod(800);

            if (trans == DeviceTransEnum.CLOSE)
                unRegister("SSM_FLOWMETER2");
            else {
                int type = ConfigUtil.getInstance().getFlowMeterType2();
                int flowMeterAddress = ConfigUtil.getInstance().getFlowMeterAddress2();
                register(new FlowMeterServer2("SSM_FLOWMETER2", param, trans, type, flowMeterAddress));
            }
        }
        catch (Exception e){
            System.out.println("initFlowMeterServer:" + e.getMessage());
        }
    }

    /**
     * 拖链泵
     */
    public void initDragPumpServer(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getDragPumpTrans();
        DeviceConnection dragPump = ConfigUtil.getInstance().getDragPumpSerial();
        String address = Generator.encodeAddress(dragPump.getDevice(),dragPump.getBaudrate());
        // Recording is off and the sentinel is on with a time of 5000. With no try/catch, a
        // configuration error here propagates out of openSensors.
        ConnectionParam param = new ConnectionParam(address);
        param.setRecord(false);
        param.setSentinel(true);
        param.setSentinelTime(5000);

        if(trans ==DeviceTransEnum.CLOSE)
            unRegister("SSM_DRAGPUMP");
        else
            register(new DragPumpServer("SSM_DRAGPUMP",param,trans));
    }

    /**
     * SDK Cors节点
     */
    public void initSdkCorsServer(){
        try {
            // The SDK cors settings come from the getSixents configuration entries: mount point,
            // type and the sn, ak and as values, all copied into SdkCorsParam.
            DeviceTransEnum trans = ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection cors = ConfigUtil.getInstance().getSixentsSerial();
            String corsAddress = Generator.encodeAddress(cors.getDevice(), cors.getBaudrate());
            String mount = ConfigUtil.getInstance().getSixentsMount();
            int type = ConfigUtil.getInstance().getSixentsType();
            String sn = ConfigUtil.getInstance().getSixentsSn();
            String ak = ConfigUtil.getInstance().getSixentsAk();
            String as = ConfigUtil.getInstance().getSixentsAs();


            SdkCorsParam param = new SdkCorsParam(corsAddress);
            param.setMountpoint(mount);
            param.setType(type);
            param.setSn(sn);
            param.setAk(ak);
            param.setAs(as);
            param.setSentinel(true);
            param.setSentinelTime(10000);

            // Closing also removes the bridge entries keyed by the "BOARD" and "SDKCORS" pair in
            // both directions, just as initCrosServer does for "NTRIP".
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_SDKCORS");
                String bridgedTcpServer =  Generator.encodeBridges("BOARD","SDKCORS");
                unRegisterBridge(bridgedTcpServer);
                String bridgedTcpClient = Generator.encodeBridges("SDKCORS","BOARD");
                unRegisterBridge(bridgedTcpClient);
            }
            else {
                // Unlike CrosServer, SdkCorsServer is handed the transport value along with its
                // parameter.
                register(new SdkCorsServer("SSM_SDKCORS", param, trans));
            }
        }
        catch (Exception e){
            System.out.println("initSdkCorsServer:" + e.getMessage());
        }
    }

    /**
     * TRANS节点
     */
    public void initTransServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getTransTrans();
            DeviceConnection transSerial = ConfigUtil.getInstance().getTransSerial();
            String address = Generator.encodeAddress(transSerial.getDevice(), transSerial.getBaudrate());
            // Sentinel on with a time of 10000; TransServer is handed the transport value.
            ConnectionParam param = new ConnectionParam(address);
            param.setSentinel(true);
            param.setSentinelTime(10000);

            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_TRANS");
            }
            else {
                register(new TransServer("SSM_TRANS", param, trans));
            }
        }
        catch (Exception e){
            System.out.println("initTransServer:" + e.getMessage());
        }
    }

    /**
     * KG1节点
     */
    public void initKG1Server(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getKG1Trans();
            DeviceConnection kg1Serial = ConfigUtil.getInstance().getKG1Serial();
            String address = Generator.encodeAddress(kg1Serial.getDevice(), kg1Serial.getBaudrate());
            // Only the address is set, so sentinel, period and recording keep ConnectionParam's
            // starting values.
            ConnectionParam param = new ConnectionParam(address);

            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_KG1");
            }
            else {
                register(new KG1Server("SSM_KG1", param, trans));
            }
        }
        catch (Exception e){
            System.out.println("initKG1Server:" + e.getMessage());
        }
    }

    /**
     * 霍尔节点
     */
    public void initHallServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getHallTrans();
            DeviceConnection hallSerial = ConfigUtil.getInstance().getHallSerial();
            String address = Generator.encodeAddress(hallSerial.getDevice(), hallSerial.getBaudrate());
            // Like KG1, the hall server gets a parameter that carries only the address.
            ConnectionParam param = new ConnectionParam(address);

            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_HALL");
            }
            else {
                register(new HallServer("SSM_HALL", param, trans));
            }
        }
        catch (Exception e){
            System.out.println("initHallServer:" + e.getMessage());
        }
    }
    /**
     * 系统信息节点
     */
    public void initSysServer(){
        // There is no try/catch here, and the sentinel is switched on without a time of its own.
        DeviceTransEnum trans = ConfigUtil.getInstance().getSysTrans();
        DeviceConnection sysSerial = ConfigUtil.getInstance().getSysSerial();
        String address = Generator.encodeAddress(sysSerial.getDevice(), sysSerial.getBaudrate());
        ConnectionParam param = new ConnectionParam(address);
        param.setSentinel(true);

        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_SYS");
        }
        else {
            register(new SysServer("SSM_SYS", param, trans));
        }
    }

    /**
     * Order matters in two places: initServiceBridge runs after every server its bridges name has
     * been set up, and shareChannelIfSameAddress runs last because it needs the flow meter and
     * pressure devices to exist. The init methods for upload, IoT, SwIot, CAN, both pressure
     * pumps, inclination, drag pump and sys have no try/catch, so an exception in any of them
     * stops every later call here, including the bridge setup.
     */
    @Override
    public void openSensors() {
        //CAN总线初始化设备
        initCanInitServer();
        //GNSS
        initBoardServer();
        //电台
        initRadioServer();
        //SDK cors
        initSdkCorsServer();
        //trans服务
        initTransServer();

        //倾角传感器
        initInclinationServer();

        //编码仪
        initEncoderServer();

        //压力传感器泵
        initPressurePumpServer();
        //压力传感器泵2
        initPressurePumpServer2();

        //电量仪
        initElectricServer();
        //电量仪2
        initElectricServer2();
        //流量计
        initFlowMeterServer();
        //流量计2
        initFlowMeterServer2();
        //变频器
        initFrequencyServer();
        //拖链泵
        initDragPumpServer();




        //差分
        initCrosServer();
        //系统信息
        initSysServer();

        //升级
        initUploadServer();
        //上云
        initIotServer();
        //上云2
        initSwIotServer();

        //霍尔
        initHallServer();

        //服务间插件
        //最后初始化服务间插件，这时，差分和GNSS、电台的设备实例都已经创建
        initServiceBridge();

        //KG1
        initKG1Server();
        //如果压力计和流量计共用一路则共享通道
        shareChannelIfSameAddress();
    }

    /**
     * 检查压力计和流量计是否使用相同的地址，如果是则共享通道
     */
    private void shareChannelIfSameAddress() {
        try {
            // Devices are looked up through reqDevice as "FLOWMETER" and "PRESSURE"; if either
            // lookup returns null the method does nothing.
            SensorDevice flowMeterDevice = reqDevice("FLOWMETER");
            SensorDevice pressureDevice = reqDevice("PRESSURE");
            
            if (flowMeterDevice != null && pressureDevice != null) {
                String flowMeterAddress = flowMeterDevice.getConnection().getAddress();
                String pressureAddress = pressureDevice.getConnection().getAddress();
                
                // 检查地址是否相同
                if (flowMeterAddress != null && flowMeterAddress.equals(pressureAddress)) {
                    Log.i(TAG, "检测到相同地址，压力计将共享流量计的TCP通道: " + flowMeterAddress);
                    
                    // 让压力计共享流量计的连接
                    pressureDevice.shareChannel(flowMeterDevice.getClient());
                }
            }
        } catch (Exception e) {
            // Any exception, including one from getConnection or shareChannel, is logged and
            // swallowed, so it never leaves openSensors.
            Log.e(TAG, "共享通道失败: " + e.getMessage());
        }
    }

    /**
     * 上下游数据交互插件，不同设备同时连接时使用
     */
    private void initServiceBridge() {

        // Each bridge key pairs two encodeBridgeAddress values, a server key plus a role name,
        // with the upstream side first. The seven bridges form a fixed map: board to differential
        // and SDK cors; differential to radio, trans and encoder; SDK cors to radio and encoder.
        // All are registered without checking the transport settings, and because one try covers
        // them all, an exception at any bridge skips the ones after it.
        try
        {
            //GNSS板卡 -> 差分
            String inBridgedTcpServer = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD")
                    , Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"));
            registerBridge(new NetDiffInputBridge(inBridgedTcpServer));

            //差分 -> 电台
            String outBridgedServer = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP")
                    , Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
            registerBridge(new NetDiffOutputBridge(outBridgedServer));

            //差分 -> trans
            String bridgedTransServer = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP")
                    , Generator.encodeBridgeAddress("SSM_TRANS", "TRANS"));
            registerBridge(new DiffTransBridge(bridgedTransServer));

            //GNSS板卡 -> SDK cors
            String bridgedSdkServer = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD")
                    , Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS"));
            registerBridge(new DiffSDKInputBridge(bridgedSdkServer));

            //SDK cors -> 电台
            String bridgedSdkOutServer = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS")
                    , Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
            registerBridge(new DiffSDKOutputBridge(bridgedSdkOutServer));

            //SDK cors -> 编码器
            String bridgedSdkAntServer = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS")
                    , Generator.encodeBridgeAddress("SSM_ENCODER", "ENCODER"));
            registerBridge(new DiffANTOutputBridge(bridgedSdkAntServer));

            //差分 -> 编码器
            String bridgedAntNtripServer = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP")
                    , Generator.encodeBridgeAddress("SSM_ENCODER", "ENCODER"));
            registerBridge(new NetAntNtripOutputBridge(bridgedAntNtripServer));


        }
        catch (Exception e)
        {
            Log.e(TAG,"initServiceBridge:" + e.getMessage());
        }
    }

    /**
     * 关闭传感器设备
     */
    @Override
    public void closeSenrsors(){
        // Removes servers by key, starting with CAN as openSensors does; bridge entries are not
        // removed by this method.
        unRegister("SSM_CAN");
        unRegister("SSM_BOARD");
        unRegister("SSM_RADIO");
        unRegister("SSM_SDKCORS");
        unRegister("SSM_TRANS");
        unRegister("SSM_CROS");
        unRegister("SSM_ENCODER");
        unRegister("SSM_INCLINATION");
        unRegister("SSM_ULTRASONIC");
        unRegister("SSM_IOT");
        unRegister("SSM_SWIOT");
        unRegister("SSM_UPLOAD");
        unRegister("SSM_SYS");
        unRegister("SSM_ELECTRIC");
        unRegister("SSM_FLOWMETER");
        unRegister("SSM_FLOWMETER2");
        unRegister("SSM_FREQUENCY");
        unRegister("SSM_ELECTRIC");
        unRegister("SSM_ELECTRIC2");
        unRegister("SSM_DRAGPUMP");
        unRegister("SSM_PULL");
        unRegister("SSM_ENCODER");
        unRegister("SSM_HALL");
        unRegister("SSM_DRAGPUMP");
        unRegister("SSM_PRESSURE");
        unRegister("SSM_PRESSURE2");
        unRegister("SSM_KG1");
    }
}
