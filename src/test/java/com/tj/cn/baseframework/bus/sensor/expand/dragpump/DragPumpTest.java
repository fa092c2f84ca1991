/*
 * Checks that a drag pump built by SsmNode from stored settings reports the current parsed from a
 * device reply. It runs once over a loopback TCP peer and once over a socat pty. Each test stores
 * the transport and address, calls initDragPumpServer, binds an observer that records the third
 * notify argument, then feeds the same 8 bytes and waits for 15. tearDown stops the node's sensors
 * before closing the peer and, if one was made, the pty.
 */
package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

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
 * The drag pump registered by SsmNode from the settings reads its current over TCP or from a
 * serial port (a socat pseudo-terminal); the value reaches the observer with the perfusion and
 * working time.
 */
@RunWith(RobolectricTestRunner.class)
public class DragPumpTest {
    private final SensorRig.TcpPeer peer = new SensorRig.TcpPeer();
    private final SsmNode ssm = new SsmNode();
    private SensorRig.Pty pty;

    /**
     * Needed because the TcpPeer field initializer throws a checked exception, which every
     * constructor must then declare.
     */
    public DragPumpTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        ssm.closeSenrsors();
        peer.close();
        if (pty != null) {
            pty.close();
        }
    }

    @Test
    public void currentReachesObserver() throws Exception {
        ConfigUtil.getInstance().setDragPumpTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setDragPumpIp("127.0.0.1", peer.port());
        ssm.initDragPumpServer();
        List<Float> currents = new CopyOnWriteArrayList<>();
        ((DragPumpServer) ssm.get("SSM_DRAGPUMP")).bindSubject("test", new DragPumpObserver() {
            @Override
            public void notifyDragPumpData(float perfusion, float time, float electric) {
                currents.add(electric);
            }
        });

        // Takes the app's connection before writing, within TcpPeer's five-second accept timeout.
        peer.accept();
        peer.write(SensorRig.bytes(0x01, 0x03, 0x02, 0x01, 0xF4, 0xB8, 0x53, 0x01));
        SensorRig.await("drag pump current", () -> !currents.isEmpty());
        assertEquals(15.0f, currents.get(0), 1e-4f);
    }

    @Test
    public void currentFromSerialPortReachesObserver() throws Exception {
        pty = new SensorRig.Pty("dragpump");
        ConfigUtil.getInstance().setDragPumpTrans(DeviceTransEnum.SerialPort);
        // The same setter carries the pty path and baud rate 9600 for the serial transport.
        ConfigUtil.getInstance().setDragPumpIp(pty.device, 9600);
        ssm.initDragPumpServer();
        DragPumpServer server = (DragPumpServer) ssm.get("SSM_DRAGPUMP");
        List<Float> currents = new CopyOnWriteArrayList<>();
        server.bindSubject("test", new DragPumpObserver() {
            @Override
            public void notifyDragPumpData(float perfusion, float time, float electric) {
                currents.add(electric);
            }
        });
        // Waits for the port to be open so the reply is not written before the app reads it.
        SensorRig.await("port open", () -> server.getDevice("DRAGPUMP").getClient().isConnection());

        pty.write(SensorRig.bytes(0x01, 0x03, 0x02, 0x01, 0xF4, 0xB8, 0x53, 0x01));
        SensorRig.await("drag pump current", () -> !currents.isEmpty());
        assertEquals(15.0f, currents.get(0), 1e-4f);
    }
}
