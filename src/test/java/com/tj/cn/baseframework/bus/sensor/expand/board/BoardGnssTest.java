/*
 * Drives the GNSS board end to end over a socat pty. setUp stores serial settings for the pty plus
 * a point correction, builds the node's board server, binds one observer that appends every
 * callback to a list for each kind, and waits for the port to open. Tests write NMEA text into the
 * pty, poll the lists with SensorRig.await and compare parsed fields with values traced from the
 * sentences. tearDown stops the node's sensors, then the socat pair.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.sensor.SensorRig;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GNSS board registered by SsmNode from the settings reads NMEA from a serial port (a socat
 * pseudo-terminal) and its observers get the parsed fix, satellites and speed.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardGnssTest {
    /**
     * Shared fix: latitude 3114.1234 N, longitude 12128.5678 E, quality 4, 12 satellites, altitude
     * 10.5 M and geoid separation 8.2 M, the fields the first test checks.
     */
    private static final String GGA = "GPGGA,023000.00,3114.1234,N,12128.5678,E,4,12,0.8,10.5,M,8.2,M,1.0,0001";

    private SensorRig.Pty pty;
    private SsmNode ssm;
    private final List<GGAEntity> ggas = new CopyOnWriteArrayList<>();
    private final List<BoardEntity> entities = new CopyOnWriteArrayList<>();
    private final List<BoardTrack> tracks = new CopyOnWriteArrayList<>();
    private final List<GSVMapEvent> gsvs = new CopyOnWriteArrayList<>();
    private final List<VTGEvent> vtgs = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        pty = new SensorRig.Pty("board");
        // Settings go in before SsmNode and the board server are built, since the board is set up
        // from them; X 2 and Y -3 shift the plane coordinates.
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssTrans(DeviceTransEnum.SerialPort);
        config.setGnssSerial(pty.device, 115200, 0);
        config.setGnssCorrectionX("2");
        config.setGnssCorrectionY("-3");
        ssm = new SsmNode();
        ssm.initBoardServer();
        BoardServer server = (BoardServer) ssm.get("SSM_BOARD");
        server.bindSubject("test", new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity ggaEntity, String gga) {
                ggas.add(ggaEntity);
            }

            @Override
            public void entityNotify(BoardEntity entity) {
                entities.add(entity);
            }

            @Override
            public void trackNotify(BoardTrack track) {
                tracks.add(track);
            }

            @Override
            public void gsvNotify(GSVMapEvent gsvMapEvent) {
                gsvs.add(gsvMapEvent);
            }

            @Override
            public void vtgNotify(VTGEvent vtgEvent) {
                vtgs.add(vtgEvent);
            }
        });
        // No test writes until the board's client reports a connection; this fails after five
        // seconds.
        SensorRig.await("board port open", () -> server.getDevice("BOARD").getClient().isConnection());
    }

    @After
    public void tearDown() {
        ssm.closeSenrsors();
        pty.close();
    }

    /**
     * Builds a full sentence: the XOR of every body character as two upper-case hex digits after
     * '*', then CRLF; body "A" gives "$A*41\r\n".
     */
    private static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    private void send(String text) throws Exception {
        pty.write(text.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void ggaGsvVtgReachTheObservers() throws Exception {
        // GPS and GLONASS both report a satellite 05.
        send(nmea(GGA) + nmea("GPGSV,1,1,02,05,45,120,40,12,30,250,35") + nmea("GLGSV,1,1,01,05,20,60,33")
                + nmea("GPVTG,90.0,T,,M,5.4,N,10.0,K,A"));
        // The VTG is the last sentence written, so once it arrives the GGA and both GSVs before it
        // have been handled.
        SensorRig.await("VTG", () -> !vtgs.isEmpty());

        double lat = 31 + 14.1234 / 60;
        double lng = 121 + 28.5678 / 60;
        assertEquals(1, ggas.size());
        BoardEntity e = entities.get(0);
        assertEquals(lat, e.latGps1, 1e-9);
        assertEquals(lng, e.lngGps1, 1e-9);
        assertEquals(4, e.GpsQuality1);
        assertEquals(12, e.numSatellites);
        assertEquals(10.5, e.altGps1, 1e-9);

        // Plane coordinates with the configured point correction added.
        double[] xyh = Convertor.BLHtoxyh(lat, lng, 10.5 + 8.2);
        // BLHtoxyh gets altitude plus geoid separation, 10.5 + 8.2 = 18.7; the expected X is
        // xyh[0] + 2 and Y is xyh[1] - 3, from setUp's correction.
        assertEquals(xyh[0] + 2, tracks.get(0).getX1(), 1e-6);
        assertEquals(xyh[1] - 3, tracks.get(0).getY1(), 1e-6);

        // Index 1 is the event after the GLGSV: 2 GPS plus 1 GLONASS satellites make 3. The map
        // holds 3 entries, so the two satellites numbered 05 stay apart, and their SNRs 40 and 33
        // are summed.
        GSVMapEvent gsv = gsvs.get(1);
        assertEquals(3, gsv.mSeenSatNum);
        assertEquals(3, gsv.mMap.size());
        int snrs = 0;
        for (SatelliteEntity sat : gsv.mMap.values()) {
            snrs += sat.mPrn == 5 ? sat.mSnr : 0;
        }
        assertEquals(40 + 33, snrs);
        assertEquals(10.0, vtgs.get(0).mSpeed, 1e-9);
        assertEquals(90.0, vtgs.get(0).mCourse, 1e-9);
    }

    /**
     * A sentence with a wrong checksum, one without its checksum, a GGA short of fields and one
     * cut off by the next '$' are dropped; the good sentence after them still gets through.
     */
    @Test
    public void brokenSentencesAreDropped() throws Exception {
        String good = nmea(GGA);
        String badSum = good.replace("3114.1234", "3114.1235");
        // Order written: bad checksum, no checksum (latitude 3001), a GGA ending after its quality
        // field (latitude 3002), the first 40 characters of the good sentence, then the good one,
        // whose '$' cuts off the partial one.
        send(badSum
                + "$" + GGA.replace("3114.1234", "3001.0000") + "\r\n"
                + nmea("GPGGA,023000.00,3002.0000,N,12128.5678,E,4")
                + good.substring(0, 40)
                + good);
        SensorRig.await("GGA", () -> !ggas.isEmpty());
        // The VTG written after the GGA arrives shows every byte before it was parsed, so the
        // count below is not read too early.
        send(nmea("GPVTG,90.0,T,,M,5.4,N,10.0,K,A"));
        SensorRig.await("VTG", () -> !vtgs.isEmpty());

        assertEquals(1, ggas.size());
        assertEquals(31 + 14.1234 / 60, entities.get(0).latGps1, 1e-9);
    }
}
