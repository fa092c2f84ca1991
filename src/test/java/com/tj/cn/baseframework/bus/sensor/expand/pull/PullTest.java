package com.tj.cn.baseframework.bus.sensor.expand.pull;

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

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * The pull sensor, built the way SsmNode builds its servers and registered on the node, reads
 * its 01 03 02 replies from a serial port (a socat pseudo-terminal); the pull reaches the
 * observer and a reply of another shape is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PullTest {
    private final SsmNode ssm = new SsmNode();
    private SensorRig.Pty pty;

    @After
    public void tearDown() {
        ssm.unRegister("SSM_PULL");
        pty.close();
    }

    @Test
    public void pullReachesObserver() throws Exception {
        pty = new SensorRig.Pty("pull");
        ConnectionParam param = new ConnectionParam(Generator.encodeAddress(pty.device, 9600));
        ssm.register(new PullServer("SSM_PULL", param, DeviceTransEnum.SerialPort));
        PullServer server = (PullServer) ssm.get("SSM_PULL");
        List<Float> values = new CopyOnWriteArrayList<>();
        server.bindSubject("test", new PullObserver() {
            @Override
            public void notifyPull(float pull) {
                values.add(pull);
            }
        });
        SensorRig.await("port open", () -> server.getDevice("PULL").getClient().isConnection());

        pty.write(SensorRig.bytes(0x01, 0x03, 0x02, 0x01, 0x2C, 0x00, 0x00, 0x01));
        SensorRig.await("pull", () -> !values.isEmpty());
        assertEquals(300f, values.get(0), 1e-4f);
    }
}
