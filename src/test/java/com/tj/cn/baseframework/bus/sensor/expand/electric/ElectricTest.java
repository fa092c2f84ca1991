/*
 * Drives the SsmNode electric meter over a loopback TCP peer. Settings point it at the peer with
 * coefficient 2, a node observer records every ELECTRIC state type in order, and a meter observer
 * records each value. After one reply the peer is closed; the test waits for the failure state and
 * checks the order of the states seen.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;

/**
 * The electric meter registered by SsmNode from the settings connects to its device over TCP;
 * its reading, times the configured coefficient, reaches the observer, and a device that drops
 * the link is reported to the node's observers with the failure code the title bar shows red.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectricTest {
    private final SensorRig.TcpPeer peer = new SensorRig.TcpPeer();
    private final SsmNode ssm = new SsmNode();

    /**
     * Declared because the TcpPeer field initializer throws a checked IOException.
     */
    public ElectricTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        ssm.closeSenrsors();
        peer.close();
    }

    @Test
    public void readingReachesObserverAndLostLinkReportsFailure() throws Exception {
        ConfigUtil.getInstance().setElectricTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setElectricSerial("127.0.0.1", peer.port(), 0);
        // Coefficient applied to the reading: 15 times 2 gives the 30 asserted below.
        ConfigUtil.getInstance().setElectricThreshold("2");
        List<Integer> states = new CopyOnWriteArrayList<>();
        // Bound before initElectricServer so that the states raised while opening are recorded as
        // well.
        ssm.bindSubject("test", new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                if ("ELECTRIC".equals(state.getDeviceKey())) {
                    states.add(state.getType());
                }
            }
        });
        ssm.initElectricServer();
        List<Float> values = new CopyOnWriteArrayList<>();
        ((ElectricServer) ssm.get("SSM_ELECTRIC")).bindSubject("test", new ElectricObserver() {
            @Override
            public void notifyElectric(float electric) {
                values.add(electric);
            }
        });

        peer.accept();
        // Register 0x01F4 = 500 of 10000 on a 300 scale: 15, doubled by the coefficient.
        peer.write(SensorRig.bytes(0x01, 0x03, 0x02, 0x01, 0xF4, 0xB8, 0x53));
        SensorRig.await("electric value", () -> !values.isEmpty());
        assertEquals(30.0f, values.get(0), 1e-4f);

        // Closing both the accepted socket and the listening socket drops the link, which is
        // expected to raise FAIL.
        peer.close();
        SensorRig.await("failure state", () -> states.contains(DeviceStateEnum.FAIL.getType()));
        // indexOf finds first occurrences: CONNECT must come right after the first OPEN, and the
        // first RECV before the first FAIL.
        assertEquals(DeviceStateEnum.CONNECT.getType(), (int) states.get(states.indexOf(DeviceStateEnum.OPEN.getType()) + 1));
        assertTrue(states.indexOf(DeviceStateEnum.RECV.getType()) < states.indexOf(DeviceStateEnum.FAIL.getType()));
    }
}
