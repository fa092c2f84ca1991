package com.tj.cn.baseframework.bus.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.fenrania.xpzpiles.app.BaseApp;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.PilePackBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.upload.BusinessNode;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import platform.PlatformServer;

/**
 * One pile from the sensors' bytes to the platform: GNSS board, encoder (a GNSS on the rod),
 * pressure and flow meter on TCP peers and the inclinometer on a pty, as SsmNode makes them from
 * the settings; the mould track they move, the nearest pile of the logged-in site interval, the
 * AssemblyTrack that the work mode picks, the rows in the DB and what reaches the broker and the
 * platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PilingRunTest {

    private final List<AutoCloseable> open = new ArrayList<>();
    private Process socat;
    private volatile boolean feeding = true;

    @After
    public void tearDown() throws Exception {
        feeding = false;
        for (AutoCloseable c : open) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
        if (socat != null)
            socat.destroy();
    }

    @Test
    public void sensorsDriveOnePileIntoDbBrokerAndPlatform() throws Exception {
        PlatformServer platform = PlatformServer.start(0, null);
        open.add(platform::stop);
        platform.add(PlatformServer.SESSIONS, "{\"randomCode\":\"RC-6\"}");
        List<String> mqtt = subscribe();

        Peer board = new Peer(), encoder = new Peer(), pressure = new Peer(), flow = new Peer();
        String tty = startPty();

        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        bindMqttService();
        CanBus bus = CanBus.Instance();
        login();

        ConfigUtil c = ConfigUtil.getInstance();
        c.setLocation("0");
        c.setElectricLength("3");
        c.setWaterRatio("0.5");
        c.setDensity("1.5");
        c.setGnssSerial("127.0.0.1", board.port(), 0);
        c.setGnssTrans(DeviceTransEnum.TCP);
        c.setAngleSerial(tty, 9600, 0);
        c.setAngleActive(DeviceActiveEnum.ACTIVE.ordinal());
        c.setAngleTrans(DeviceTransEnum.SerialPort);
        c.setEncoderSerial("127.0.0.1", encoder.port(), 0);
        c.setEncoderType(3);
        c.setEncoderTrans(DeviceTransEnum.TCP);
        c.setPressurePumpIp("127.0.0.1", pressure.port(), 0);
        c.setPressurePumpTrans(DeviceTransEnum.TCP);
        c.setFlowMeterIp("127.0.0.1", flow.port(), 0);
        c.setFlowMeterTrans(DeviceTransEnum.TCP);
        c.setUploadSerial("127.0.0.1", platform.getPort());
        c.setUploadTrans(DeviceTransEnum.HTTP);
        c.setIotSerial("127.0.0.1", 1883);
        c.setIotProductId("pk");
        c.setIotDeviceName("dev7");
        c.setIotDevicePsk("psk7");
        c.setIotTrans(DeviceTransEnum.MQTT);
        SsmNode ssm = bus.getSsm();
        ssm.initBoardServer();
        ssm.initInclinationServer();
        ssm.initEncoderServer();
        ssm.initPressurePumpServer();
        ssm.initFlowMeterServer();
        ssm.initUploadServer();
        ssm.initIotServer();
        board.accept();
        encoder.accept();
        pressure.accept();
        flow.accept();

        // The rig stands still; the board, the inclinometer and the pumps keep talking.
        final OutputStream incl = new FileOutputStream(tty.replace("A", "B"));
        open.add(incl);
        final float[] flowTotal = {10f};
        Thread feeder = new Thread(() -> {
            try {
                while (feeding) {
                    board.send(nmea("GNGGA," + utc() + ",3030.0000000,N,11418.0000000,E,4,20,0.8,25.000,M,-10.0,M,1.0,0001"));
                    incl.write(inclination(0.3f, 0.4f));
                    incl.write(inclination(0.3f, 0.4f));
                    pressure.send(new byte[]{0x22, 0x22, 0x22, 0x22, 0x01, 0x03, 0x02, 0x03, (byte) 0xE8, 0, 0, 0, 0});
                    flow.send(flowFrame(flowTotal[0]));
                    Thread.sleep(150);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        feeder.setDaemon(true);
        feeder.start();

        // The mould follows the board, with the tilt of the inclinometer.
        final LinkedBlockingQueue<MouldTrack> moulds = new LinkedBlockingQueue<>();
        bus.getMould().getMould().bindSubject("test", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack t) {
                moulds.offer(t);
            }
        });
        MouldTrack m = poll(moulds);
        long until = System.currentTimeMillis() + 5000;
        while (m.getDegreeX() == 0 && System.currentTimeMillis() < until)
            m = poll(moulds);
        assertEquals(4, m.getGpsQualitylnd1());
        assertTrue(m.getX1() > 1000 && m.getY1() > 1000);
        assertEquals(m.getX1(), m.getMouldX(), 1e-9);
        assertEquals(m.getY1(), m.getMouldY(), 1e-9);
        assertEquals(0.3f, m.getDegreeX(), 1e-4);
        assertEquals(0.4f, m.getDegreeY(), 1e-4);
        final double x = m.getMouldX(), y = m.getMouldY(), h = m.getAltGps();

        // Piles of the site interval: the nearest is not the first stored.
        pile("P-far", x + 6, y + 6);
        pile("P-near", x + 0.3, y - 0.2);
        pile("P-west", x - 4, y);
        StrategyNode strategy = bus.getStrategy();
        final LinkedBlockingQueue<MouldTrack> seen = new LinkedBlockingQueue<>();
        strategy.getStrategy().bindObserver("test", new StrategyAdapter() {
            @Override
            public void isHaveWorking(MouldTrack data) {
                seen.offer(data);
            }
        });
        strategy.registeManual();
        IDataSource source = strategy.getDataSource();
        until = System.currentTimeMillis() + 5000;
        while ((source.getPilesInZone() == null || source.getPilesInZone().size() < 3)
                && System.currentTimeMillis() < until)
            pause(20);
        MouldTrack at = poll(seen);
        PilePointModel chosen = source.searchNearest(at.getMouldX(), at.getMouldY());
        assertNotNull(chosen);
        assertEquals("P-near", chosen.getUUID());

        // The work shop of the chosen pile; work mode 0 picks AssemblyTrackTwo.
        WorkShop shop = new WorkShop(chosen, chosen, new PilePackBean(), 1);
        assertTrue(shop.assembly instanceof AssemblyTrackTwo);
        final List<PilingProcessModel> shown = new CopyOnWriteArrayList<>();
        bus.getProcess().bindDataSource(shop, null);
        shop.bindProcessTrackObserver("screen", new ProcessTrackObserver() {
            @Override
            public void ownerTrackDisplay(PilingProcessModel model, int row) {
                shown.add(model);
            }
        });
        assertEquals(1, new ResultDaoImpl().queryCount(byUuid(ResultModel.class, "P-near")));

        // The rod goes 2.6 m down and comes 1.8 m up, while the flow meter counts on.
        float[] depths = {0.2f, 0.8f, 1.4f, 2.0f, 2.6f, 2.0f, 1.4f, 0.8f};
        for (float d : depths) {
            encoder.send(nmea(String.format(java.util.Locale.US,
                    "GNGGA,%s,3030.0000000,N,11418.0000000,E,4,20,0.8,%.3f,M,-10.0,M,1.0,0001", utc(), h - d)));
            pause(1100);
            flowTotal[0] += 0.5f;
        }
        until = System.currentTimeMillis() + 3000;
        while (shown.size() < depths.length - 1 && System.currentTimeMillis() < until)
            pause(20);
        feeding = false;

        // Rows reach the DB through BusinessComponent's save loop.
        PilingProcessDaoImpl processDao = new PilingProcessDaoImpl();
        List<PilingProcessModel> rows = new ArrayList<>();
        until = System.currentTimeMillis() + 8000;
        while (rows.size() < shown.size() && System.currentTimeMillis() < until) {
            pause(100);
            rows = processDao.queryAll(new SqlParam.Builder(PilingProcessModel.class)
                    .selection("UUID = ?", new String[]{"P-near"}).orderBy("OrderNumber").build());
        }
        assertEquals(shown.size(), rows.size());
        PilingProcessModel deepest = rows.get(0), last = rows.get(rows.size() - 1);
        for (PilingProcessModel r : rows) {
            if (r.getOffsetZ() > deepest.getOffsetZ())
                deepest = r;
        }
        assertEquals(2.6f, deepest.getOffsetZ(), 0.01);
        assertEquals(PileWorkStateEnum.DOWN.getState(), deepest.getIsUp());
        assertEquals(PileWorkStateEnum.UP.getState(), last.getIsUp());
        assertEquals(0.8f, last.getOffsetZ(), 0.01);
        assertEquals(2.6f, last.getDrillingDepth(), 0.01);
        assertTrue(last.getCementVolume() > deepest.getCementVolume());
        assertTrue(last.getPressure() > 0);
        assertEquals(4, last.getGpsQualitylnd1());
        assertEquals(0.3f, last.getDegreeX(), 1e-4);

        // The samples reach the platform stand-in.
        until = System.currentTimeMillis() + 5000;
        while (platform.list(PlatformServer.DEPTH).size() < rows.size() && System.currentTimeMillis() < until)
            pause(50);
        assertEquals(rows.size(), platform.list(PlatformServer.DEPTH).size());
        assertEquals("P-near", platform.list(PlatformServer.DEPTH).get(0).get("uuid").getAsString());

        // The pile ends: the report is built from the DB rows and sent by both components.
        ReportModel report = shop.getReport(chosen, 1, 0);
        assertNotNull(report);
        assertEquals(2.6f, report.getPileDrillDepth(), 0.01);
        assertTrue(report.getSinkaTime() > 0 && report.getLiftaTime() > 0);
        assertEquals(rows.size(), report.getPileDepthCount());
        BusinessNode business = (BusinessNode) bus.get("BUSINESS");
        assertTrue(business.getBusinessComponent().uploadResult(report, chosen, null));
        IotNode iot = bus.getIot();
        assertTrue(iot.getIotComponent().uploadResult(report, chosen, null, 0.1f, 0));
        until = System.currentTimeMillis() + 6000;
        while ((platform.list(PlatformServer.RESULTS).isEmpty() || !hasResult(mqtt))
                && System.currentTimeMillis() < until)
            pause(50);
        JsonObject sent = platform.list(PlatformServer.RESULTS).get(0);
        assertEquals("P-near", sent.get("uuid").getAsString());
        assertEquals("2.600", sent.get("pileDepth").getAsString());
        assertTrue(hasResult(mqtt));
        List<ResultModel> results = new ResultDaoImpl().queryAll(byUuid(ResultModel.class, "P-near"));
        assertEquals(1, results.size());
        assertEquals(2.6f, results.get(0).getPileDepth(), 0.01);
    }

    /** Waits, running what the app posted to the main thread meanwhile (bindings of services). */
    private static void pause(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        do {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < until);
    }

    private static boolean hasResult(List<String> mqtt) {
        for (String s : mqtt) {
            if (s.contains("thing/event/result/post") && s.contains("P-near"))
                return true;
        }
        return false;
    }

    private static SqlParam byUuid(Class<?> table, String uuid) {
        return new SqlParam.Builder(table).selection("UUID = ?", new String[]{uuid}).build();
    }

    private static MouldTrack poll(LinkedBlockingQueue<MouldTrack> q) throws InterruptedException {
        MouldTrack t = q.poll(5, TimeUnit.SECONDS);
        assertNotNull("no mould track", t);
        return t;
    }

    /** Android binds paho's MqttService for the app; Robolectric is told which binder it hands out. */
    private static void bindMqttService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.eclipse.paho.android.service.MqttService service =
                org.robolectric.Robolectric.setupService(org.eclipse.paho.android.service.MqttService.class);
        android.os.IBinder binder = service.onBind(new android.content.Intent(app,
                org.eclipse.paho.android.service.MqttService.class));
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, org.eclipse.paho.android.service.MqttService.class), binder);
    }

    /** A logged-in user of site interval S-6, as the login screen leaves it. */
    private static void login() {
        final SysModel sys = new SysModel();
        sys.setUserName("u");
        sys.setMachineId("7");
        sys.setTerminalId("T7");
        sys.setRandomCode("RC-6");
        sys.setSiteIntervalId("S-6");
        sys.setProjectId("pj");
        sys.setProductKey("pk");
        sys.setDeviceName("dev7");
        sys.setState(1);
        new SysDaoImpl().insert(new SqlParam.Builder(SysModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        });
        SysOperator.init(null);
        assertEquals("S-6", SysOperator.getSiteIntervalId());
    }

    private static void pile(String uuid, double x, double y) {
        PilePointModel p = new PilePointModel();
        p.setUUID(uuid);
        p.setPileName(uuid);
        p.setDesignX(x);
        p.setDesignY(y);
        p.setInfactX(x);
        p.setInfactY(y);
        p.setSiteIntervalId("S-6");
        p.setDpLength(2.5f);
        p.setPileDiameter(600);
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE,
                new ArrayList<>(Arrays.asList(p)));
    }

    private List<String> subscribe() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<>();
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "piling-test-" + System.nanoTime(),
                new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                got.add(topic + " " + new String(message.getPayload()));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.connect();
        client.subscribe("pj/#", 1);
        open.add(() -> {
            client.disconnect();
            client.close();
        });
        return got;
    }

    private String startPty() throws Exception {
        String base = "/tmp/pile6-" + System.nanoTime();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + base + "A",
                "pty,raw,echo=0,link=" + base + "B").redirectErrorStream(true).start();
        long until = System.currentTimeMillis() + 5000;
        while (!(new File(base + "A").exists() && new File(base + "B").exists())) {
            assertTrue("socat made no pty", System.currentTimeMillis() < until);
            pause(20);
        }
        return base + "A";
    }

    /** The time of day of a fix now (UTC), as the board stamps it; the app takes it as NTP time. */
    static String utc() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("HHmmss.SS", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date());
    }

    static byte[] nmea(String body) {
        int cs = 0;
        for (char ch : body.toCharArray())
            cs ^= ch;
        return String.format("$%s*%02X\r\n", body, cs).getBytes();
    }

    /** The 485 inclinometer frame: header 4A 59, angles as little-endian floats at 8 and 12. */
    static byte[] inclination(float x, float y) {
        ByteBuffer b = ByteBuffer.allocate(17).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{0x4A, 0x59, 0x09, 0x00, 0x02, 0x01, 0x01, 0x00});
        b.putFloat(x).putFloat(y).put((byte) 0);
        return b.array();
    }

    /** The large flow meter's answer: 11 11 11 11 19 03 04 and the total as a float. */
    static byte[] flowFrame(float total) {
        ByteBuffer b = ByteBuffer.allocate(14);
        b.put(new byte[]{0x11, 0x11, 0x11, 0x11, 0x19, 0x03, 0x04}).putFloat(total).put(new byte[]{0, 0, 0});
        return b.array();
    }

    /** A device on a TCP port that the app's client connects to. */
    private class Peer {
        private final ServerSocket server;
        private volatile Socket socket;

        Peer() throws Exception {
            server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
            server.setSoTimeout(8000);
            open.add(server);
        }

        int port() {
            return server.getLocalPort();
        }

        void accept() throws Exception {
            socket = server.accept();
            open.add(socket);
        }

        synchronized void send(byte[] bytes) throws Exception {
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
        }
    }

    private static class StrategyAdapter implements StrategyObserve {
        public void openWork(PilePointModel pile, PilePointModel pileright) {
        }

        public void closeWork(PilePointModel pile, PilePointModel pileright) {
        }

        public void isHaveWorking(MouldTrack data) {
        }

        public void working(PilingProcessModel data, int number) {
        }

        public void selected(PilePointModel data, PilePointModel dataright) {
        }

        public void rotaryCar(double angle) {
        }
    }
}
