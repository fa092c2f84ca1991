/*
 * Tests the inclination server four ways. Through SsmNode with a missing serial device, it expects
 * a FAIL state. Through SsmNode with a socat pty, it writes an 18-byte little-endian frame and
 * checks the offset angles and the tilt percent. Directly on a CAN-transport server, it feeds one
 * frame to the frame strategy. Last, a CAN set-up server and an inclination server are opened,
 * closed and reopened together. Angle offsets come from ConfigUtil and are set before each server
 * is built. tearDown closes the pty only when a test made one.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tj.cn.baseframework.bus.sensor.SensorRig;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The RS-485 inclinometer registered by SsmNode from the settings reads a frame from a serial
 * port (a socat pseudo-terminal); its little-endian X and Y angles, plus the configured offsets,
 * and the tilt in percent reach the observer, also for an angle above 1 degree, as do the
 * angles of a CAN (type 0) frame. The CAN inclinometer and the CAN set-up share one line, also
 * after both have stopped and started again.
 */
@RunWith(RobolectricTestRunner.class)
public class InclinationTest {
    private final SsmNode ssm = new SsmNode();
    private SensorRig.Pty pty;

    @After
    public void tearDown() {
        ssm.closeSenrsors();
        if (pty != null) {
            pty.close();
        }
    }

    @Test
    public void missingPortReportsFailure() throws Exception {
        // The pty itself is not written to here; its unique path plus a suffix names a device that
        // does not exist.
        pty = new SensorRig.Pty("inclination");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setAngleTrans(DeviceTransEnum.SerialPort);
        // No such device: the node's observers learn of the failure at once, not at the sentinel.
        config.setAngleSerial(pty.device + "-missing", 9600, 0);
        List<Integer> states = new CopyOnWriteArrayList<>();
        // Bound before initInclinationServer so that a failure raised during opening is seen.
        ssm.bindSubject("test", new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                if ("INCLINATION".equals(state.getDeviceKey())) {
                    states.add(state.getType());
                }
            }
        });
        ssm.initInclinationServer();
        SensorRig.await("failure state", () -> states.contains(DeviceStateEnum.FAIL.getType()));
    }

    @Test
    public void anglesReachObserver() throws Exception {
        pty = new SensorRig.Pty("inclination");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setAngleTrans(DeviceTransEnum.SerialPort);
        config.setAngleSerial(pty.device, 9600, 0);
        // Offsets added to the raw angles: X 1.25 + 0.1 = 1.35, Y -0.5 + 0 = -0.5.
        config.setAngleX("0.1");
        config.setAngleY("0");
        ssm.initInclinationServer();
        InclinationServer server = (InclinationServer) ssm.get("SSM_INCLINATION");
        List<float[]> angles = new CopyOnWriteArrayList<>();
        server.bindSubject("test", new InclinationObserver() {
            @Override
            public void notifyAngle(float degreeX, float degreeY, float degreeZ, float vertical) {
                angles.add(new float[]{degreeX, degreeY, vertical});
            }
        });
        SensorRig.await("port open", () -> server.getDevice("INCLINATION").getClient().isConnection());

        java.nio.ByteBuffer frame = java.nio.ByteBuffer.allocate(18).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Eight header bytes, then X and Y as 4-byte little-endian floats and a 2-byte trailer, 18
        // bytes in all.
        frame.put(new byte[]{0x4A, 0x59, 0x11, 0x00, 0x02, 0x01, 0x01, 0x00});
        frame.putFloat(1.25f).putFloat(-0.5f).putShort((short) 0);
        pty.write(frame.array());
        SensorRig.await("angles", () -> !angles.isEmpty());

        float[] a = angles.get(0);
        assertEquals(1.35f, a[0], 1e-5f);
        assertEquals(-0.5f, a[1], 1e-5f);
        double tx = Math.tan(Math.toRadians(1.35f));
        double ty = Math.tan(Math.toRadians(-0.5f));
        // Tilt is the hypotenuse of the two tangents, in percent: tan 1.35° ≈ 0.02357 and tan 0.5°
        // ≈ 0.00873 give about 2.513.
        assertEquals(Math.sqrt(tx * tx + ty * ty) * 100, a[2], 1e-4);
    }

    @Test
    public void canAngleAboveOneDegreeReachesObserver() {
        ConfigUtil.getInstance().setAngleX("0");
        ConfigUtil.getInstance().setAngleY("0");
        // Built by hand with the CAN transport and no node; open is never called, and the frame
        // goes straight to the device's strategy.
        InclinationServer server = new InclinationServer("SSM_INCLINATION", new ConnectionParam("6:500000"), DeviceTransEnum.CAN, 0);
        List<Float> xs = new CopyOnWriteArrayList<>();
        server.bindSubject("test", new InclinationObserver() {
            @Override
            public void notifyAngle(float degreeX, float degreeY, float degreeZ, float vertical) {
                xs.add(degreeX);
            }
        });
        // PDO of node 1: X 150 hundredths, Y 0.
        server.getDevice("INCLINATION").getStrategy().parserFrame(new CanWrapper(0, 0x181, new byte[]{(byte) 0x96, 0, 0, 0}));
        assertEquals(1.5f, xs.get(0), 1e-5f);
    }

    @Test
    public void canSourcesShareOneChannelAfterRestart() {
        // The set-up server's parameter is marked shared; the inclinometer gets its own
        // ConnectionParam with the same text.
        ConnectionParam can = new ConnectionParam("7:500000");
        can.setShared(true);
        CanInitServer init = new CanInitServer("SSM_CAN", can);
        InclinationServer server = new InclinationServer("SSM_INCLINATION", new ConnectionParam("7:500000"), DeviceTransEnum.CAN, 0);
        try {
            // Opens and closes in both orders, so each server's second open runs once with the
            // other closed and once with it open; the check then needs both clients to hold the
            // very same channel object.
            init.open();
            server.open();
            server.close();
            init.close();
            server.open();
            init.open();
            assertSame(init.getDevice("CAN0_INIT").getClient().getChannel(),
                    server.getDevice("INCLINATION").getClient().getChannel());
        } finally {
            // Closes both even when the assertion fails, so neither stays open afterwards.
            server.close();
            init.close();
        }
    }
}
