/*
 * Checks that the KG1 switch server SsmNode builds from the TCP settings turns raw 6-byte replies
 * into observer calls. The test plays the device through a TcpPeer that SsmNode's client connects
 * to, writes three frames in one burst and waits until two states arrive.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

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
 * The KG1 switch registered by SsmNode from the settings reads 6-byte replies over TCP; input 0
 * is reported as state 1 and input 1 as state 0, and an input above 1 is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class KG1Test {
    /**
     * Listens on a free local port; the KG1 client connects to it as the device.
     */
    private final SensorRig.TcpPeer peer = new SensorRig.TcpPeer();
    private final SsmNode ssm = new SsmNode();

    public KG1Test() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        // Sensors are closed before the peer, so the client is not left reconnecting to a closed
        // port.
        ssm.closeSenrsors();
        peer.close();
    }

    @Test
    public void switchStateReachesObserver() throws Exception {
        ConfigUtil.getInstance().setKG1Trans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setKG1Serial("127.0.0.1", peer.port(), 0);
        // Reads the TCP settings just stored and registers SSM_KG1.
        ssm.initKG1Server();
        List<Integer> states = new CopyOnWriteArrayList<>();
        List<Integer> hammerIndexes = new CopyOnWriteArrayList<>();
        ((KG1Server) ssm.get("SSM_KG1")).bindSubject("test", new KG1Observer() {
            @Override
            public void notifyZhouZhengState(int state) {
                states.add(state);
            }

            @Override
            public void notifyHammer(int hammerType, int hammerCount, int hammerState, int hammerIndex, float hammerValue) {
                hammerIndexes.add(hammerIndex);
            }
        });

        peer.accept();
        // The fourth bytes are 0, 2 and 1: input 0 gives state 1, input 2 is dropped, input 1
        // gives state 0, so the list is [1, 0].
        peer.write(SensorRig.concat(SensorRig.bytes(0x01, 0x02, 0x01, 0x00, 0xA1, 0x88),
                SensorRig.bytes(0x01, 0x02, 0x01, 0x02, 0x20, 0x49),
                SensorRig.bytes(0x01, 0x02, 0x01, 0x01, 0x60, 0x48)));
        SensorRig.await("KG1 states", () -> states.size() >= 2);
        assertEquals(java.util.Arrays.asList(1, 0), states);
        // notifyHammer receives the same index, also [1, 0], for the two kept frames.
        assertEquals(java.util.Arrays.asList(1, 0), hammerIndexes);
    }
}
