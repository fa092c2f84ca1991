package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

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
 * The flow meter registered by SsmNode from the settings reads its replies over TCP; the instant
 * flow (a big-endian float after the 11 11 11 11 19 03 04 header) reaches the observer, and a
 * reading that jumps by 200 or more is held back until it repeats.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowMeterTest {
    private final SensorRig.TcpPeer peer = new SensorRig.TcpPeer();
    private final SsmNode ssm = new SsmNode();

    public FlowMeterTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        ssm.closeSenrsors();
        peer.close();
    }

    private static byte[] reply(float flow) {
        int bits = Float.floatToIntBits(flow);
        return SensorRig.bytes(0x11, 0x11, 0x11, 0x11, 0x19, 0x03, 0x04,
                bits >>> 24, bits >>> 16, bits >>> 8, bits, 0x00, 0x00);
    }

    @Test
    public void instantFlowReachesObserverAndJumpsAreFiltered() throws Exception {
        ConfigUtil.getInstance().setFlowMeterTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setFlowMeterIp("127.0.0.1", peer.port(), 0);
        ConfigUtil.getInstance().setFlowMeterType(0);
        ssm.initFlowMeterServer();
        List<Float> values = new CopyOnWriteArrayList<>();
        ((FlowMeterServer) ssm.get("SSM_FLOWMETER")).bindSubject("test", new FlowMeterObserver() {
            @Override
            public void notifyFmSmall(float smallValue) {
                values.add(smallValue);
            }
        });

        peer.accept();
        // A reply is cut once the next bytes are there; the last one is followed by a header.
        peer.write(SensorRig.concat(reply(12.5f), reply(500f), reply(500f), reply(500f), reply(480f),
                SensorRig.bytes(0x11)));
        SensorRig.await("flow values", () -> values.size() >= 2);
        assertEquals(2, values.size());
        assertEquals(12.5f, values.get(0), 1e-4f);
        // 500 jumps from 12.5: dropped twice, taken as the base on the third time, then 480 passes.
        assertEquals(480f, values.get(1), 1e-4f);
    }
}
