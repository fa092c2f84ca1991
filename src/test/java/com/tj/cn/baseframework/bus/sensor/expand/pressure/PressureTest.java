/*
 * Checks the two pressure sensor servers SsmNode builds from the settings. statesOf subscribes to
 * the node's device states before a server is created, then each test binds a value observer to
 * the server, plays the device over TCP and waits for both a value and a SENDOK state. The first
 * sensor listens as a TCP server on a port the test picked, so the test connects to it; the second
 * connects out to a TcpPeer. tearDown closes every sensor the node holds.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.sensor.SensorRig;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureServer2;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pressure sensor registered by SsmNode from the settings listens as a TCP server (the app
 * side); the device connects and its 22 22 22 22-prefixed reply reaches the observer scaled to
 * 40 over 2000, and a reply with another function code is dropped. The second pressure sensor
 * (type 2, 01 03 02 replies over TCP) reads the data over 100, decimals kept. Over either link
 * a poll sent reaches the node's observers as a send-success state.
 */
@RunWith(RobolectricTestRunner.class)
public class PressureTest {
    private final SsmNode ssm = new SsmNode();

    @After
    public void tearDown() {
        ssm.closeSenrsors();
    }

    /** The state types that the device named key reports to the node's observers. */
    private List<Integer> statesOf(String key) {
        // The node observer is bound before the server is initialised, so states from the first
        // poll are not missed.
        List<Integer> states = new CopyOnWriteArrayList<>();
        ssm.bindSubject("states", new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                if (key.equals(state.getDeviceKey())) {
                    states.add(state.getType());
                }
            }
        });
        return states;
    }

    @Test
    public void replyFromConnectedDeviceReachesObserver() throws Exception {
        int port;
        // Binding to port 0 and closing again yields a port that was free a moment ago, which the
        // app then listens on.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ConfigUtil.getInstance().setPressurePumpTrans(DeviceTransEnum.TCPSERVER);
        ConfigUtil.getInstance().setPressurePumpIp("127.0.0.1", port, 0);
        ConfigUtil.getInstance().setPressureType(0);
        List<Integer> states = statesOf("PRESSURE");
        ssm.initPressurePumpServer();
        List<Float> values = new CopyOnWriteArrayList<>();
        ((PressureServer) ssm.get("SSM_PRESSURE")).bindSubject("test", new PressureObserver() {
            @Override
            public void notifyPressure(float pressure) {
                values.add(pressure);
            }
        });

        java.net.Socket device = null;
        long deadline = System.currentTimeMillis() + 5000;
        // The app's listener opens asynchronously, so refused connections are retried every 20 ms
        // for up to 5 seconds before the exception is rethrown.
        while (device == null) {
            try {
                device = new java.net.Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
        try {
            // This frame has function code 04 instead of 03 and is dropped.
            byte[] wrongCode = SensorRig.bytes(0x22, 0x22, 0x22, 0x22, 0x01, 0x04, 0x02, 0x07, 0xD0, 0x00, 0x00);
            // Data 0x03E8 is 1000, scaled by 40 over 2000 to 20.0.
            byte[] reply = SensorRig.bytes(0x22, 0x22, 0x22, 0x22, 0x01, 0x03, 0x02, 0x03, 0xE8, 0x00, 0x00);
            // The trailing lone 0x22 forms no complete frame, so exactly one value is expected.
            device.getOutputStream().write(SensorRig.concat(wrongCode, reply, SensorRig.bytes(0x22)));
            SensorRig.await("pressure value", () -> !values.isEmpty());
            assertEquals(1, values.size());
            assertEquals(20.0f, values.get(0), 1e-4f);
            // The poll the server sends to the device shows up as SENDOK for the device key
            // PRESSURE.
            SensorRig.await("poll sent", () -> states.contains(DeviceStateEnum.SENDOK.getType()));
        } finally {
            device.close();
        }
    }

    @Test
    public void secondSensorKeepsDecimals() throws Exception {
        // try-with-resources closes the peer even when an assertion fails.
        try (SensorRig.TcpPeer peer = new SensorRig.TcpPeer()) {
            ConfigUtil.getInstance().setPressurePumpTrans2(DeviceTransEnum.TCP);
            ConfigUtil.getInstance().setPressurePumpIp2("127.0.0.1", peer.port(), 2);
            ConfigUtil.getInstance().setPressureThreshold("1");
            List<Integer> states = statesOf("PRESSURE2");
            ssm.initPressurePumpServer2();
            List<Float> values = new CopyOnWriteArrayList<>();
            ((PressureServer2) ssm.get("SSM_PRESSURE2")).bindSubject("test", new PressureObserver2() {
                @Override
                public void notifyPressure2(float pressure) {
                    values.add(pressure);
                }
            });

            peer.accept();
            // 0x04D2 = 1234, so 12.34.
            peer.write(SensorRig.bytes(0x01, 0x03, 0x02, 0x04, 0xD2, 0x3A, 0xD9, 0x01));
            SensorRig.await("pressure 2 value", () -> !values.isEmpty());
            assertEquals(12.34f, values.get(0), 1e-4f);
            // The same send-success check for the second sensor, under the key PRESSURE2.
            SensorRig.await("poll sent", () -> states.contains(DeviceStateEnum.SENDOK.getType()));
        }
    }
}
