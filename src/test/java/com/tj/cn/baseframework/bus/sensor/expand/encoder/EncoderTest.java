/*
 * Covers the encoder server for reply formats 0, 1 and 2, chosen by setEncoderType. Each is fed
 * over a loopback TCP peer after the settings are stored and initEncoderServer runs. A fourth test
 * checks the length arithmetic directly on an EncoderServer with no transport. Observers record
 * counts and lengths, and tests poll them through SensorRig.await against values traced from the
 * bytes sent.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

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
 * The encoder registered by SsmNode from the settings (BTM type) reads its ASCII replies
 * "@aa#count " over TCP; the count and the length from the configured base and unit reach the
 * observer, and a reply that breaks the pattern is dropped. A JFS count keeps its sign, and an AT
 * reply that ends the buffer is read.
 */
@RunWith(RobolectricTestRunner.class)
public class EncoderTest {
    private final SensorRig.TcpPeer peer = new SensorRig.TcpPeer();
    private final SsmNode ssm = new SsmNode();

    /**
     * Declared because the TcpPeer field initializer throws a checked IOException.
     */
    public EncoderTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        ssm.closeSenrsors();
        peer.close();
    }

    @Test
    public void countAndLengthReachObserver() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setEncoderTrans(DeviceTransEnum.TCP);
        config.setEncoderSerial("127.0.0.1", peer.port(), 0);
        config.setEncoderType(0);
        config.setEncoderAddress("1");
        // The expected length follows (count - base) * unit: (12345 - 12000) * 0.01 = 3.45.
        config.setEncoderBase(12000);
        config.setEncoderUnit(0.01f);
        ssm.initEncoderServer();
        List<Integer> counts = new CopyOnWriteArrayList<>();
        List<Float> lengths = new CopyOnWriteArrayList<>();
        ((EncoderServer) ssm.get("SSM_ENCODER")).bindSubject("test", new EncoderObserver() {
            @Override
            public void notifyEncoder(int encoder) {
                counts.add(encoder);
            }

            @Override
            public void notifyLength(float len) {
                lengths.add(len);
            }
        });

        peer.accept();
        // The first reply has an 'x' among its digits and is dropped; the second yields 12345; the
        // trailing '@' opens a reply that is never finished.
        peer.write("@01#0001x345 @01#00012345 @".getBytes("US-ASCII"));
        SensorRig.await("encoder count", () -> !lengths.isEmpty());
        // A single count shows that the malformed reply produced no notification.
        assertEquals(1, counts.size());
        assertEquals(12345, (int) counts.get(0));
        assertEquals(3.45f, lengths.get(0), 1e-4f);
    }

    @Test
    public void zeroBaseFromClearZeroStillGivesLength() {
        ConfigUtil.getInstance().setEncoderUnit(0.01f);
        // Built with the CLOSE transport and a null connection parameter, so nothing is opened and
        // encoderNotify is called by hand.
        EncoderServer server = new EncoderServer("SSM_ENCODER", null, DeviceTransEnum.CLOSE, 0, 1);
        List<Float> lengths = new CopyOnWriteArrayList<>();
        server.bindSubject("test", new EncoderObserver() {
            @Override
            public void notifyLength(float len) {
                lengths.add(len);
            }
        });
        server.encoderNotify(0);
        // clearZero after a count of 0 leaves a base of 0, so the next count 250 gives 250 * 0.01
        // = 2.5; index 1 is the length from that second notify.
        server.clearZero();
        server.encoderNotify(250);
        assertEquals(2.5f, lengths.get(1), 1e-4f);
    }

    @Test
    public void jfsCountKeepsItsSignAndLastReplyIsRead() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setEncoderTrans(DeviceTransEnum.TCP);
        config.setEncoderSerial("127.0.0.1", peer.port(), 0);
        config.setEncoderType(1);
        config.setEncoderAddress("1");
        config.setEncoderBase(100);
        config.setEncoderUnit(0.01f);
        ssm.initEncoderServer();
        List<Integer> counts = new CopyOnWriteArrayList<>();
        ((EncoderServer) ssm.get("SSM_ENCODER")).bindSubject("test", new EncoderObserver() {
            @Override
            public void notifyEncoder(int encoder) {
                counts.add(encoder);
            }
        });

        peer.accept();
        // One 13-byte reply with nothing after it: run backwards past zero.
        peer.write("X01>-0000050\r".getBytes("US-ASCII"));
        // The 13 bytes are 'X01>', the sign, seven digits and CR; the minus must survive as -50.
        SensorRig.await("encoder count", () -> !counts.isEmpty());
        assertEquals(-50, (int) counts.get(0));
    }

    @Test
    public void atReplyEndingTheBufferIsRead() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setEncoderTrans(DeviceTransEnum.TCP);
        config.setEncoderSerial("127.0.0.1", peer.port(), 0);
        config.setEncoderType(2);
        config.setEncoderAddress("1");
        ssm.initEncoderServer();
        List<Integer> counts = new CopyOnWriteArrayList<>();
        ((EncoderServer) ssm.get("SSM_ENCODER")).bindSubject("test", new EncoderObserver() {
            @Override
            public void notifyEncoder(int encoder) {
                counts.add(encoder);
            }
        });

        peer.accept();
        // 18 turns and 837 steps: 18 * 4096 + 837.
        peer.write(SensorRig.bytes(0x01, 0x04, 0x04, 0x00, 0x01, 0x23, 0x45, 0x00, 0x00));
        // The four data bytes 00 01 23 45 read big-endian make 0x12345 = 74565, matching the turns
        // and steps; the reply's last two bytes end the buffer.
        SensorRig.await("encoder count", () -> !counts.isEmpty());
        assertEquals(74565, (int) counts.get(0));
    }
}
