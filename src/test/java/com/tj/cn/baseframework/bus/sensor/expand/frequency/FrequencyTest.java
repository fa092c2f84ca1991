/*
 * Checks that a frequency converter built by SsmNode from TCP settings for a loopback peer hands
 * the value parsed from one reply to its observer as the selected frequency.
 */
package com.tj.cn.baseframework.bus.sensor.expand.frequency;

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
 * The frequency converter registered by SsmNode from the settings reads its 01 06 A0 replies
 * over TCP; the 4-byte value reaches the observer as the selected frequency.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyTest {
    private final SensorRig.TcpPeer peer = new SensorRig.TcpPeer();
    private final SsmNode ssm = new SsmNode();

    /**
     * Declared because the TcpPeer field initializer throws a checked IOException.
     */
    public FrequencyTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        // The node's sensors stop before the peer closes.
        ssm.closeSenrsors();
        peer.close();
    }

    @Test
    public void selectedFrequencyReachesObserver() throws Exception {
        ConfigUtil.getInstance().setFrequencyTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setFrequencyIp("127.0.0.1", peer.port());
        ConfigUtil.getInstance().setFrequencyType(0);
        ssm.initFrequencyServer();
        List<Integer> selected = new CopyOnWriteArrayList<>();
        ((FrequencyServer) ssm.get("SSM_FREQUENCY")).bindSubject("test", new FrequencyObserver() {
            @Override
            public void notifyFrSelect(int frequency) {
                selected.add(frequency);
            }
        });

        // Accepts the app's connection first; TcpPeer gives up after five seconds if none arrives.
        peer.accept();
        // The four value bytes 00 00 01 F4, read big-endian, make 500; the final 0x01 follows the
        // reply.
        peer.write(SensorRig.bytes(0x01, 0x06, 0xA0, 0x00, 0x00, 0x01, 0xF4, 0x01));
        SensorRig.await("frequency", () -> !selected.isEmpty());
        assertEquals(500, (int) selected.get(0));
    }
}
