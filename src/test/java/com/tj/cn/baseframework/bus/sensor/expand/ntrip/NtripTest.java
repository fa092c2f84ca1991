/*
 * Checks the two correction paths SsmNode wires up. In the first test openSensors opens the GNSS
 * board on a pseudo-terminal and the NTRIP client on TCP; a TcpPeer acting as caster reads the
 * mountpoint request, answers it, and then expects a GGA sentence written to the board to be
 * relayed. The second test binds the SDK output bridges by hand between an SdkCorsServer source
 * and a radio or encoder destination, and counts frames around an unbind. tearDown closes the
 * sensors before the caster and the pty.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tj.cn.baseframework.bus.sensor.SensorRig;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffANTOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The NTRIP link as SsmNode.openSensors sets it up from the settings: the caster (a TCP peer)
 * gets the mountpoint request, and once it has answered, each GGA of the GNSS board (on a socat
 * pty) is passed on to it.
 */
@RunWith(RobolectricTestRunner.class)
public class NtripTest {
    /**
     * Body of a GGA sentence without the leading $ or the checksum; nmea adds both.
     */
    private static final String GGA = "GPGGA,023000.00,3114.1234,N,12128.5678,E,4,12,0.8,10.5,M,8.2,M,1.0,0001";

    private final SensorRig.TcpPeer caster = new SensorRig.TcpPeer();
    private final SsmNode ssm = new SsmNode();
    private SensorRig.Pty board;

    public NtripTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        ssm.closeSenrsors();
        caster.close();
        if (board != null) {
            board.close();
        }
    }

    /**
     * Builds a full NMEA sentence: the checksum is the XOR of every character of the body, written
     * as two uppercase hex digits; body "AB" gives 0x41 ^ 0x42 = 0x03, so "$AB*03".
     */
    private static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X", body, sum);
    }

    /**
     * The servers are opened before the bridges are registered, so the caster link is up before
     * the GGA bridge is bound; the bridge still forwards the rig's GGA.
     */
    @Test
    public void rigGgaReachesCasterAfterStart() throws Exception {
        // A socat pseudo-terminal: the app opens its device path as a serial port, and the test
        // writes to the other end.
        board = new SensorRig.Pty("ntrip-board");
        ConfigUtil cfg = ConfigUtil.getInstance();
        cfg.setGnssTrans(DeviceTransEnum.SerialPort);
        cfg.setGnssSerial(board.device, 115200, 0);
        cfg.setDiffTrans(DeviceTransEnum.TCP);
        cfg.setDiffSerial("127.0.0.1", caster.port());
        NtripParam param = new NtripParam();
        param.setUserId("test");
        param.setPwd("test");
        param.setMountpoint("RTCM32");
        cfg.setDiffNtrip(param);
        // Sets up every sensor from the stored settings, so both GNSS and the differential link
        // start from these ConfigUtil values.
        ssm.openSensors();

        Socket link = caster.accept();
        link.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.US_ASCII));
        // The first request line names the configured mountpoint.
        assertEquals("GET /RTCM32 HTTP/1.0", in.readLine());
        String line;
        boolean auth = false;
        // Header lines are read up to the blank line that ends the request; only the presence of
        // the expected Authorization line is checked, not its position.
        while (!(line = in.readLine()).isEmpty()) {
            auth |= line.equals("Authorization: Basic dGVzdDp0ZXN0");
        }
        assertTrue(auth);
        // This reply is what the client waits for before it starts relaying GGA to the caster.
        caster.write("ICY 200 OK\r\n".getBytes(StandardCharsets.US_ASCII));

        // Writing before the serial port is open would lose the sentence, so the test waits on the
        // board client's connection.
        SensorRig.await("board port open", () -> ssm.get("SSM_BOARD").getDevice("BOARD").getClient().isConnection());
        board.write((nmea(GGA) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        // Nothing within the socket timeout fails the test with SocketTimeoutException.
        String sent = in.readLine();
        // contains, not equals, because the relayed line carries the $ prefix and checksum around
        // the body.
        assertTrue(sent, sent.contains(GGA));
    }

    /**
     * The SDK output bridges pass the SDK cors device's corrections to the radio, or to the
     * encoder, until their source is unbound.
     */
    @Test
    public void sdkCorrectionsStopReachingRadioOrEncoderAfterUnbind() {
        forwardedOnceAroundUnbind(new DiffSDKOutputBridge(bridgeKey("SSM_RADIO", "RADIO")), new RadioServer("SSM_RADIO"), "RADIO");
        forwardedOnceAroundUnbind(new DiffANTOutputBridge(bridgeKey("SSM_ENCODER", "ENCODER")),
                new EncoderServer("SSM_ENCODER", null, DeviceTransEnum.CLOSE, 0, 1), "ENCODER");
    }

    private static String bridgeKey(String dst, String dstDevice) {
        // The bridge key joins the source address SSM_SDKCORS/SDKCORS with the destination server
        // and device address.
        return Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS"), Generator.encodeBridgeAddress(dst, dstDevice));
    }

    private static void forwardedOnceAroundUnbind(SensorSeverBridge bridge, SensorServer dst, String dstDevice) {
        List<Wrapper> sent = new CopyOnWriteArrayList<>();
        // The destination device records every frame it is asked to write; returning the add
        // result reports the write as done.
        dst.registerDevice(new SensorDevice(dstDevice, null, null) {
            @Override
            public boolean blockWrite(Wrapper frame) {
                return sent.add(frame);
            }
        });
        SdkCorsServer cors = new SdkCorsServer("SSM_SDKCORS", new SdkCorsParam("cors:9600"), DeviceTransEnum.SerialPort);
        bridge.bindSrcObserver(cors);
        bridge.bindDstObserver(dst);
        ByteWrapper rtcm = new ByteWrapper();
        rtcm.setBytes(new byte[]{(byte) 0xD3, 0, 0});
        // The first update, while the source is bound, is forwarded; the second comes after
        // unBindSrcObserver, so exactly one frame is expected per destination.
        cors.getDevice("SDKCORS").updateStream(rtcm);
        bridge.unBindSrcObserver(cors);
        cors.getDevice("SDKCORS").updateStream(rtcm);
        assertEquals(dstDevice, 1, sent.size());
    }
}
