package com.fenrania.xpzpiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;

import com.fenrania.xpzpiles.R;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.PilePackBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.AssemblyTrackTestHYSD;
import com.tj.cn.baseframework.bus.process.AssemblyTrackTwo;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.geo.CutToRid;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.PlatformServer;

/**
 * Behind the licence check, in the auto work mode: the main screen follows the strategy, which
 * opens work when the rig (GNSS board on a TCP peer) stays at a pile of the DB and closes it when
 * the rig leaves. Between the two the pile's work shop records the rod's depth (encoder), flow and
 * pressure (TCP peers) and the rig's tilt (inclinometer on a pty) as process rows; at the close
 * the report goes to the DB, the platform stand-in and the brokers. Then: the assembly the work
 * mode picks, a pile left unfinished, and its work resumed once piling it again is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPilingTest {
    /** Rig positions: at the first pile, at the second pile (11 m north), away from both. */
    private static final String AT_ONE = "3030.0000000", AT_TWO = "3030.0060000", AWAY = "3030.0120000";

    private final List<AutoCloseable> open = new CopyOnWriteArrayList<>();
    private volatile boolean feeding = true;
    private volatile String lat = AT_ONE;
    private volatile MouldTrack mould;
    private final List<PilingProcessModel> shown = new CopyOnWriteArrayList<>();
    private Peer encoder;
    private double altitude;
    private Process socat;

    @After
    public void tearDown() {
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
    public void pilesRunFromTheMainScreen() throws Exception {
        PlatformServer platform = PlatformServer.start(0, null);
        open.add(platform::stop);
        List<String> mqtt = subscribe();
        final Peer board = new Peer(), pressure = new Peer(), flow = new Peer();
        encoder = new Peer();
        String tty = startPty();

        bindMqttService();
        CanBus bus = CanBus.Instance();
        login();
        double[] one = Convertor.BLHtoxyh(30.5, 114.3, 15.0), two = Convertor.BLHtoxyh(30.5001, 114.3, 15.0);
        pile("P-one", one[0] + 0.1, one[1] - 0.15, 0);
        pile("P-two", two[0] + 0.1, two[1] + 0.1, 2.5f);

        ConfigUtil c = ConfigUtil.getInstance();
        c.setAutoStrategy(true);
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
        c.setSwProjectName("swp");
        c.setSwMachineType("mt");
        c.setSwSn("sn7");
        c.setSwIotSerial("127.0.0.1", 1883);
        c.setSwIotClientId("sw-" + System.nanoTime());
        c.setSwIotTrans(DeviceTransEnum.MQTT2);
        SsmNode ssm = bus.getSsm();
        ssm.initBoardServer();
        ssm.initInclinationServer();
        ssm.initEncoderServer();
        ssm.initPressurePumpServer();
        ssm.initFlowMeterServer();
        ssm.initUploadServer();
        ssm.initIotServer();
        ssm.initSwIotServer();
        until("devices connected", 8000, () -> board.socket != null && encoder.socket != null
                && pressure.socket != null && flow.socket != null);

        bus.getMould().getMould().bindSubject("test", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack t) {
                mould = t;
            }
        });
        // The board and the inclinometer talk ten times a second; the pumps' counters run on.
        final OutputStream incl = new FileOutputStream(tty.replace("A", "B"));
        open.add(incl);
        final float[] flowTotal = {10f};
        Thread feeder = new Thread(() -> {
            try {
                while (feeding) {
                    incl.write(inclination(0.3f, 0.4f));
                    board.send(nmea("GNGGA," + utc() + "," + lat + ",N,11418.0000000,E,4,20,0.8,25.000,M,-10.0,M,1.0,0001"));
                    pressure.send(new byte[]{0x22, 0x22, 0x22, 0x22, 0x01, 0x03, 0x02, 0x03, (byte) 0xE8, 0, 0, 0, 0});
                    flow.send(flowFrame(flowTotal[0] += 0.05f));
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        feeder.setDaemon(true);
        feeder.start();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bus.getStrategy().getStrategy().bindObserver("test", new Working());
        final ProcessNode process = bus.getProcess();

        // At the first pile the strategy selects it (shown on the screen) and opens its work.
        until("work opened on P-one", 10000, () -> process.getWorkShop() != null);
        assertEquals("P-one", ((TextView) main.findViewById(R.id.tv_pile_main)).getText().toString());
        assertEquals("P-one", process.getWorkShop().pilePointModel.getUUID());
        assertTrue(process.getWorkShop().assembly instanceof AssemblyTrackTwo);
        altitude = mould.getAltGps();
        // Down to 2.6 m, a stop (a move under 5 cm changes nothing), and up again.
        List<PilingProcessModel> rows = drill("P-one", 0.3f, 1.3f, 2.6f, 2.62f, 1.5f, 0.5f);
        int d = PileWorkStateEnum.DOWN.getState(), u = PileWorkStateEnum.UP.getState();
        assertRows(rows, new float[]{0, 1.3f, 2.6f, 2.6f, 1.5f, 0.5f}, new int[]{d, d, d, d, u, u});
        for (int i = 1; i < rows.size(); i++) {
            assertEquals(i + 1, rows.get(i).getOrderNumber());
            assertEquals(i < 3 ? rows.get(i).getOffsetZ() : 2.6f, rows.get(i).getDrillingDepth(), 0.01);
            assertTrue(rows.get(i).getCementVolume() > rows.get(i - 1).getCementVolume());
            assertTrue(rows.get(i).getPressure() > 0);
            assertEquals(0.3f, rows.get(i).getDegreeX(), 1e-4);
            assertEquals(0.4f, rows.get(i).getDegreeY(), 1e-4);
            assertEquals(mould.getVerticality(), rows.get(i).getVerticality(), 1e-4);
            assertEquals(4, rows.get(i).getGpsQualitylnd1());
        }

        // The rig leaves: work closes, the report reaches the DB, the platform and both brokers,
        // the pile is stored as finished and its result is shown.
        lat = AWAY;
        until("P-one's result sent", 10000, () -> process.getWorkShop() == null
                && result(platform, "P-one") != null && hasResult(mqtt, "P-one")
                && mqtt.stream().anyMatch(m -> m.startsWith("swp/mt/WorkData/sn7 ")));
        assertEquals(1, new PilePointDaoImpl().queryAll(new SqlParam.Builder(PilePointModel.class)
                .selection("UUID = ?", new String[]{"P-one"}).build()).get(0).getIsFinish());
        until("result shown", 2000, () -> shown(main, "DialogResult") != null);
        assertEquals("P-one", ((TextView) shown(main, "DialogResult").getView().findViewById(R.id.tv_gupileNumber)).getText().toString());
        ResultModel done = stored("P-one");
        assertEquals(2.6f, done.getPileDepth(), 0.01);
        assertTrue(done.getSinkaTime() > 0 && done.getLiftaTime() > 0);
        assertEquals(done.getSinkaTime() + done.getLiftaTime(), done.getTimesTamp());
        assertEquals(6, done.getPileDepthCount());
        assertEquals("0", done.getStatus());
        assertEquals(100, done.getHoleDeviationX(), 15);
        assertEquals(150, done.getHoleDeviationY(), 15);
        assertEquals("2.600", result(platform, "P-one").get("pileDepth").getAsString());
        assertEquals(6, count(platform.list(PlatformServer.DEPTH), "P-one"));
        // Two imports in the pile manager reload the data source by zone id; in auto mode the
        // grid stays where it is.
        bus.getStrategy().getDataSource().asynLoadData("S-8");
        bus.getStrategy().getDataSource().asynLoadData("S-8");

        // The work mode (location 1) picks another assembly; opened and left without a row,
        // the pile keeps the blank result its work shop began with and nothing is sent.
        c.setLocation("1");
        lat = AT_TWO;
        until("work opened on P-two", 10000, () -> process.getWorkShop() != null);
        assertTrue(process.getWorkShop().assembly instanceof AssemblyTrackTestHYSD);
        lat = AWAY;
        until("work closed on P-two", 5000, () -> process.getWorkShop() == null);
        ResultModel blank = stored("P-two");
        assertEquals(0, blank.getPileDepth(), 0);
        assertEquals(0, blank.getSinksTime());
        // A decimal electric length (its field takes one) stops that assembly's settings read;
        // its depth still grows as the rod goes down.
        c.setElectricLength("2.5");
        PilePointModel hyPile = new PilePointModel();
        hyPile.setDpLength(2.5f);
        AssemblyTrackTestHYSD hysd = new AssemblyTrackTestHYSD(hyPile, null, "H", new PilePackBean(), 1);
        c.setElectricLength("3");
        final List<PilingProcessModel> sent = new CopyOnWriteArrayList<>();
        hysd.bindProcessTrackObserver("test", new ProcessTrackObserver() {
            public void ownerTrackNotify(PilingProcessModel m) {
                sent.add(m);
            }
        });
        hysd.bindMouldComponent(true);
        hysd.bindEncoder(true);
        for (float depth : new float[]{0.2f, 0.7f}) {
            for (long end = System.currentTimeMillis() + 2000; sent.isEmpty() && System.currentTimeMillis() < end; pause(200))
                encoder.send(nmea(String.format(Locale.US, "GNGGA,%s,3030.0000000,N,11418.0000000,E,4,20,0.8,%.3f,M,-10.0,M,1.0,0001", utc(), altitude - depth)));
        }
        hysd.bindEncoder(false);
        hysd.bindMouldComponent(false);
        assertEquals(0.5f, sent.get(0).getOffsetZ(), 0.01);

        // Left unfinished: down to 1 m and one row after it; fewer than two lift rows zero the
        // lift part of the report, and the short pile is marked so.
        c.setLocation("0");
        lat = AT_TWO;
        until("work reopened on P-two", 10000, () -> process.getWorkShop() != null);
        assertTrue(process.getWorkShop().assembly instanceof AssemblyTrackTwo);
        rows = drill("P-two", 0.4f, 1.0f, 1.02f);
        assertRows(rows, new float[]{0, 1.0f, 1.0f}, new int[]{d, d, d});
        lat = AWAY;
        until("P-two's result sent", 10000, () -> process.getWorkShop() == null
                && result(platform, "P-two") != null && hasResult(mqtt, "P-two"));
        ResultModel unfinished = stored("P-two");
        assertEquals(1.0f, unfinished.getPileDepth(), 0.01);
        assertTrue(unfinished.getSinkaTime() > 0);
        assertEquals(0, unfinished.getLiftsTime());
        assertEquals(0, unfinished.getLifteTime());
        assertEquals(0, unfinished.getLiftaTime());
        assertEquals(0, unfinished.getAvliftspd(), 0);
        assertEquals(0, unfinished.getSinkAvgCurrent(), 0);
        assertEquals(unfinished.getSinkaTime(), unfinished.getTimesTamp());
        assertEquals("1", unfinished.getStatus());
        assertEquals("桩长不足", unfinished.getConclusion());
        assertEquals("1.000", result(platform, "P-two").get("pileDepth").getAsString());

        // Two piles made side by side, lift rows without a pressure reading above 18: the right
        // pile's report takes the hole deviation from its own point, and its pressure is 0.
        PilePointModel left = new PilePointModel(), right = new PilePointModel();
        left.setUUID("W-left");
        right.setUUID("W-right");
        right.setInfactX(0.25);
        WorkShop pair = new WorkShop(left, right, new PilePackBean(), 2);
        float[] depths = {0.5f, 2.0f, 1.0f, 0.2f};
        for (int i = 0; i < depths.length; i++) {
            PilingProcessModel row = new PilingProcessModel();
            row.setUUID("W-right");
            row.setOrderNumber(i + 1);
            row.setOffsetZ(depths[i]);
            row.setTimetemp(1000000L + i * 60000L);
            final ContentValues v = row.getContentValues();
            new PilingProcessDaoImpl().insert(new SqlParam.Builder(PilingProcessModel.class).build(), Strategy.NULL,
                    new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int n) {
                            return v;
                        }
                    });
        }
        ReportModel pairReport = pair.getReport(pair.pilePointModelright, 2, 2);
        assertEquals(250, pairReport.getHoleDeviationX());
        assertEquals(0, pairReport.getPressure(), 0);

        // Back at it: P-two is finished now, so piling it again is asked first; cancel leaves the
        // work closed, confirm resumes it from the last stored row.
        lat = AT_TWO;
        until("asked to pile again", 10000, () -> shown(main, "DialogAnewPiling") != null);
        shown(main, "DialogAnewPiling").getView().findViewById(R.id.btn_cancel).performClick();
        pause(200);
        assertEquals(null, process.getWorkShop());
        until("asked again", 10000, () -> shown(main, "DialogAnewPiling") != null);
        shown(main, "DialogAnewPiling").getView().findViewById(R.id.btn_confirm).performClick();
        until("work resumed on P-two", 10000, () -> process.getWorkShop() != null);
        rows = drill(null, 1.5f);
        assertEquals(4, rows.get(0).getOrderNumber());
        assertEquals(1.0f, rows.get(0).getOffsetZ(), 0.01);
        assertEquals(1.0f, rows.get(0).getDrillingDepth(), 0.01);
        assertTrue(rows.get(0).getCementVolume() >= unfinishedVolume("P-two"));

        // Held at the design depth (2.5 m) the rod stirs in place while the encoder reports five
        // times a second: every second spent there counts as stirring time.
        int stirred = drill(null, 2.6f).get(0).getStirringTime();
        byte[] held = nmea(String.format(Locale.US,
                "GNGGA,%s,3030.0000000,N,11418.0000000,E,4,20,0.8,%.3f,M,-10.0,M,1.0,0001", utc(), altitude - 2.6f));
        shown.clear();
        for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; pause(200))
            encoder.send(held);
        until("rows while stirring", 3000, () -> !shown.isEmpty());
        assertTrue(shown.get(shown.size() - 1).getStirringTime() - stirred >= 3);
    }

    /**
     * Sends the rod's depths one row apart: the work shop passes on at most one row a second, so
     * a depth is sent again until its row is shown. Returns the rows shown and, when uuid is
     * given, waits until the business component has stored them (every 5 s).
     */
    private List<PilingProcessModel> drill(String uuid, float... depths) throws Exception {
        shown.clear();
        for (int i = 0; i < depths.length; i++) {
            final int rows = i;
            byte[] frame = nmea(String.format(Locale.US,
                    "GNGGA,%s,3030.0000000,N,11418.0000000,E,4,20,0.8,%.3f,M,-10.0,M,1.0,0001", utc(), altitude - depths[i]));
            long end = System.currentTimeMillis() + 10000;
            do {
                encoder.send(frame);
                long resend = System.currentTimeMillis() + 2000;
                while (shown.size() == rows && System.currentTimeMillis() < resend)
                    pause(20);
            } while (shown.size() == rows && System.currentTimeMillis() < end);
            assertEquals("row at depth " + depths[i], rows + 1, shown.size());
            pause(1050);
        }
        if (uuid != null) {
            until("rows stored", 8000, () -> storedRows(uuid).size() == depths.length);
        }
        return new ArrayList<>(shown);
    }

    private static void assertRows(List<PilingProcessModel> rows, float[] depth, int[] state) {
        assertEquals(depth.length, rows.size());
        for (int i = 0; i < depth.length; i++) {
            assertEquals("depth of row " + i, depth[i], rows.get(i).getOffsetZ(), 0.01);
            assertEquals("state of row " + i, state[i], rows.get(i).getIsUp());
        }
    }

    private static List<PilingProcessModel> storedRows(String uuid) {
        return new PilingProcessDaoImpl().queryAll(new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{uuid}).orderBy("OrderNumber").build());
    }

    private static float unfinishedVolume(String uuid) {
        List<PilingProcessModel> rows = storedRows(uuid);
        return rows.get(rows.size() - 1).getCementVolume();
    }

    private static ResultModel stored(String uuid) {
        List<ResultModel> results = new ResultDaoImpl().queryAll(new SqlParam.Builder(ResultModel.class)
                .selection("UUID = ?", new String[]{uuid}).build());
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static JsonObject result(PlatformServer platform, String uuid) {
        for (JsonObject r : platform.list(PlatformServer.RESULTS)) {
            if (uuid.equals(r.get("uuid").getAsString()))
                return r;
        }
        return null;
    }

    private static int count(List<JsonObject> list, String uuid) {
        int n = 0;
        for (JsonObject r : list) {
            if (uuid.equals(r.get("uuid").getAsString()))
                n++;
        }
        return n;
    }

    private static boolean hasResult(List<String> mqtt, String uuid) {
        for (String s : mqtt) {
            if (s.contains("thing/event/result/post") && s.contains(uuid))
                return true;
        }
        return false;
    }

    private static androidx.fragment.app.DialogFragment shown(MainActivity main, String tag) {
        androidx.fragment.app.DialogFragment f =
                (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    /** Polls cond, running what the app posts to the main thread meanwhile. */
    private static void until(String what, long ms, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            pause(20);
        }
    }

    private static void pause(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Android binds paho's MqttService for the app; Robolectric is told which binder it hands out. */
    private static void bindMqttService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.eclipse.paho.android.service.MqttService service =
                Robolectric.setupService(org.eclipse.paho.android.service.MqttService.class);
        android.os.IBinder binder = service.onBind(new android.content.Intent(app,
                org.eclipse.paho.android.service.MqttService.class));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, org.eclipse.paho.android.service.MqttService.class), binder);
    }

    /** A signed-in user of site interval S-8, as the login leaves it. */
    private static void login() {
        final SysModel sys = new SysModel();
        sys.setUserName("u");
        sys.setMachineId("7");
        sys.setTerminalId("T7");
        sys.setRandomCode("RC-8");
        sys.setSiteIntervalId("S-8");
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
    }

    /** A pile as an import stores it: its region id from its design point. */
    private static void pile(String uuid, double north, double east, float designLength) {
        PilePointModel p = new PilePointModel();
        p.setUUID(uuid);
        p.setPileName(uuid);
        p.setDesignX(north);
        p.setDesignY(east);
        p.setRid(Long.parseLong(CutToRid.combine2Rid(east, north)));
        p.setSiteIntervalId("S-8");
        p.setDpLength(2.5f);
        p.setDesignLength(designLength);
        p.setPileDiameter(600);
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE,
                new ArrayList<>(Arrays.asList(p)));
    }

    private List<String> subscribe() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<>();
        final MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "main-piling-" + System.nanoTime(),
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
        client.subscribe(new String[]{"pj/#", "swp/#"}, new int[]{1, 1});
        open.add(() -> {
            client.disconnect();
            client.close();
        });
        return got;
    }

    private String startPty() throws Exception {
        String base = "/tmp/mainpiling-" + System.nanoTime();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + base + "A",
                "pty,raw,echo=0,link=" + base + "B").redirectErrorStream(true).start();
        until("socat's pty", 5000, () -> new File(base + "A").exists() && new File(base + "B").exists());
        return base + "A";
    }

    /** The 485 inclinometer frame: header 4A 59, angles as little-endian floats at 8 and 12. */
    private static byte[] inclination(float x, float y) {
        ByteBuffer b = ByteBuffer.allocate(17).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{0x4A, 0x59, 0x09, 0x00, 0x02, 0x01, 0x01, 0x00});
        b.putFloat(x).putFloat(y).put((byte) 0);
        return b.array();
    }

    private static String utc() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("HHmmss.SS", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date());
    }

    private static byte[] nmea(String body) {
        int cs = 0;
        for (char ch : body.toCharArray())
            cs ^= ch;
        return String.format("$%s*%02X\r\n", body, cs).getBytes();
    }

    /** The large flow meter's answer: 11 11 11 11 19 03 04 and the total as a float. */
    private static byte[] flowFrame(float total) {
        ByteBuffer b = ByteBuffer.allocate(14);
        b.put(new byte[]{0x11, 0x11, 0x11, 0x11, 0x19, 0x03, 0x04}).putFloat(total).put(new byte[]{0, 0, 0});
        return b.array();
    }

    /**
     * A device on a TCP port that the app's client connects to. The client reconnects a link that
     * stays silent too long (its sentinel), so the device talks on the newest connection.
     */
    private class Peer {
        private final ServerSocket server;
        private volatile Socket socket;

        Peer() throws Exception {
            server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
            open.add(server);
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = server.accept();
                        open.add(s);
                        socket = s;
                    }
                } catch (Exception closed) {
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        int port() {
            return server.getLocalPort();
        }

        synchronized void send(byte[] bytes) {
            try {
                socket.getOutputStream().write(bytes);
                socket.getOutputStream().flush();
            } catch (Exception lost) {
                // The client is reconnecting; the next send goes to the new link.
            }
        }
    }

    /** The process rows the strategy passes on while work is open. */
    private class Working implements StrategyObserve {
        public void working(PilingProcessModel data, int number) {
            shown.add(data);
        }

        public void openWork(PilePointModel pile, PilePointModel pileright) {
        }

        public void closeWork(PilePointModel pile, PilePointModel pileright) {
        }

        public void isHaveWorking(MouldTrack data) {
        }

        public void selected(PilePointModel data, PilePointModel dataright) {
        }

        public void rotaryCar(double angle) {
        }
    }
}
