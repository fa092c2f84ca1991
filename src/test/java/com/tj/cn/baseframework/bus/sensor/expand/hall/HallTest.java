/*
 * Checks that a hall counter built by SsmNode from serial settings for a socat pty reports
 * direction and count from one reply through its observer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.sensor.SensorRig;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hall counter registered by SsmNode from the settings reads its 01 03 04 replies from a
 * serial port (a socat pseudo-terminal); direction and count reach the observer in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
    private final SsmNode ssm = new SsmNode();
    private SensorRig.Pty pty;

    @After
    public void tearDown() {
        ssm.closeSenrsors();
        pty.close();
    }

    @Test
    public void directionAndCountReachObserver() throws Exception {
        // The pty is created first so its path can be stored as the hall's serial device.
        pty = new SensorRig.Pty("hall");
        ConfigUtil.getInstance().setHallTrans(DeviceTransEnum.SerialPort);
        ConfigUtil.getInstance().setHallSerial(pty.device, 9600, 0);
        ssm.initHallServer();
        HallServer server = (HallServer) ssm.get("SSM_HALL");
        List<int[]> values = new CopyOnWriteArrayList<>();
        server.bindSubject("test", new HallObserver() {
            @Override
            public void hallValue(int direction, int speed) {
                // Each callback is kept as a {direction, speed} pair in argument order.
                values.add(new int[]{direction, speed});
            }
        });
        // Waits until the app has the port open before anything is written.
        SensorRig.await("port open", () -> server.getDevice("HALL").getClient().isConnection());

        // After 01 03 04, bytes 00 01 give direction 1 and 01 2C give 0x012C = 300; three more
        // bytes follow.
        pty.write(SensorRig.bytes(0x01, 0x03, 0x04, 0x00, 0x01, 0x01, 0x2C, 0x00, 0x00, 0x01));
        SensorRig.await("hall value", () -> !values.isEmpty());
        assertEquals(1, values.get(0)[0]);
        assertEquals(300, values.get(0)[1]);
    }
}
