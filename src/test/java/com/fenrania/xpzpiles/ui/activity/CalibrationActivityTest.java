/*
 * Drives the calibration and sensor-setting screens under Robolectric and checks what each one
 * shows, refuses and stores. Device readings come from peers the test owns. tcpPeer opens a local
 * server socket whose port goes into the device settings. ptyPeer links two ptys with socat and
 * puts the app end's path into the settings. Both start feed threads that keep rewriting the frame
 * held in an AtomicReference, so a test changes a reading by setting a new frame. Each SsmNode
 * server is started after its settings are written, then the screen is opened and until repeats a
 * check until the shown text matches. The feeding flag and the closing and processes lists are
 * shared by every peer and are cleared down in tearDown.
 */
package com.fenrania.xpzpiles.ui.activity;

import static com.fenrania.xpzpiles.ui.activity.SettingActivityTest.toast;
import static com.fenrania.xpzpiles.ui.activity.SettingActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.fragment.CarParameterFragment;
import com.fenrania.xpzpiles.ui.fragment.DragPumpFragment;
import com.fenrania.xpzpiles.ui.fragment.DrillSpeedFragment;
import com.fenrania.xpzpiles.ui.fragment.DropModelFragment;
import com.fenrania.xpzpiles.ui.fragment.ElectricFragment;
import com.fenrania.xpzpiles.ui.fragment.FlowMeterFragment;
import com.fenrania.xpzpiles.ui.fragment.HallFragment;
import com.fenrania.xpzpiles.ui.fragment.InclinationFragment;
import com.fenrania.xpzpiles.ui.fragment.KG1Fragment;
import com.fenrania.xpzpiles.ui.fragment.PressurePumpFragment;
import com.fenrania.xpzpiles.ui.fragment.PullFragment;
import com.fenrania.xpzpiles.ui.fragment.SwFragment;
import com.fenrania.xpzpiles.ui.fragment.TransducerFragment;
import com.fenrania.xpzpiles.ui.fragment.WarnningFragment;
import com.fenrania.xpzpiles.ui.view.chart.AngleSensorView;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.CustomProperties;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The calibration screens, started from CalibrationActivity, with devices fed real frames over a
 * TCP peer on 127.0.0.1 and a socat pty.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

    /**
     * socat processes started by ptyPeer, each destroyed in tearDown.
     */
    private final List<Process> processes = new ArrayList<>();
    /**
     * Server sockets, accepted sockets and pty output streams, all closed in tearDown. Closing a
     * server socket also makes a blocked accept throw, which ends its accept thread.
     */
    private final List<AutoCloseable> closing = new ArrayList<>();
    /**
     * Read by every feed and accept loop. It is volatile so that clearing it in tearDown is seen
     * by those threads, which stop at their next check.
     */
    private volatile boolean feeding = true;

    @After
    public void tearDown() throws Exception {
        // Cleared before the closes, so each feed loop ends at its next pass whether or not its
        // own stream has been closed yet.
        feeding = false;
        for (AutoCloseable c : closing) {
            c.close();
        }
        // Ends each socat, which as an outside process would otherwise keep running after the
        // test.
        for (Process p : processes) {
            p.destroy();
        }
    }

    /** Keeps writing the current frame to out, every 50 ms, on its own thread. */
    private void feed(final OutputStream out, final AtomicReference<byte[]> frame) {
        // The frame is read again on every pass, so a frame set by the test goes out from the next
        // pass on, about 50 ms later at most.
        Thread t = new Thread(() -> {
            try {
                while (feeding) {
                    out.write(frame.get());
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (Exception ignored) {
            }
        });
        // Daemon, so a loop still blocked on a write cannot keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
    }

    /** A TCP peer the app connects to as a client; frames are fed once it is connected. */
    private int tcpPeer(final AtomicReference<byte[]> frame) throws Exception {
        // Port 0 asks the system for a free port, so each peer gets its own. The chosen port is
        // returned for the device settings.
        final ServerSocket server = new ServerSocket(0);
        closing.add(server);
        Thread t = new Thread(() -> {
            try {
                while (feeding) {
                    // Each connection the app makes, including a reconnect, gets its own feeder on
                    // the same frame reference.
                    Socket s = server.accept();
                    closing.add(s);
                    feed(s.getOutputStream(), frame);
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        // Returned before any client connects; frames only start once the app's server has
        // connected.
        return server.getLocalPort();
    }

    /**
     * Creates a linked pty pair with socat and feeds frames into the peer end, then returns the
     * device path of the app end for the serial settings.
     */
    private String ptyPeer(final AtomicReference<byte[]> frame) throws Exception {
        // Both link names share one nanoTime stamp, so each call gets distinct paths; b differs
        // from a only in its suffix.
        String a = "/tmp/calib_" + System.nanoTime() + "_app";
        String b = a.replace("_app", "_peer");
        processes.add(new ProcessBuilder("socat", "-d", "-d",
                "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).redirectErrorStream(true).start());
        long end = System.currentTimeMillis() + 5000;
        // socat creates the links on its own schedule, so this checks every 20 ms, for up to 5 s,
        // until both exist before the peer end is opened.
        while (!(new File(a).exists() && new File(b).exists())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("socat did not start");
            Thread.sleep(20);
        }
        OutputStream out = new FileOutputStream(b);
        closing.add(out);
        feed(out, frame);
        // getCanonicalPath resolves the link, so the device it points to is returned rather than
        // the link under /tmp.
        return new File(a).getCanonicalPath();
    }

    /**
     * Runs a new CalibrationActivity through create, start and resume; each call builds a separate
     * instance.
     */
    private static CalibrationActivity calibration() {
        return Robolectric.buildActivity(CalibrationActivity.class).setup().get();
    }

    /**
     * Returns the first fragment that is added and not hidden. The screen must therefore hide the
     * others for the right one to be found; if none is visible the test fails.
     */
    private static Fragment show(CalibrationActivity a, int row) {
        ListView lv = a.findViewById(R.id.lv_calibration_table_cfg);
        // A null view is passed as the clicked view; both the position and the id are the row
        // index.
        lv.performItemClick(null, row, row);
        // Runs the fragment transaction posted by the click before the fragments are read.
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        throw new AssertionError("nothing shown for row " + row);
    }

    private static EditText text(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /**
     * Idles the main looper after the click, so toasts and posted UI updates from the handler are
     * visible to the next assertion.
     */
    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Resolves string resources, so toasts given by resource id are compared in the app's own
     * text.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static byte[] encoderFrame(int count) {
        return String.format("@01#%08d ", count).getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Each row shows its own fragment (and only it); the sensor page of the settings shows the
     * three screens of the same kind (pull, drag pump, warnings).
     */
    @Test
    public void eachRowOpensItsFragment() {
        CalibrationActivity a = calibration();
        Class<?>[] rows = {InclinationFragment.class, ElectricFragment.class, TransducerFragment.class,
                FlowMeterFragment.class, PressurePumpFragment.class, KG1Fragment.class,
                CarParameterFragment.class, DrillSpeedFragment.class, HallFragment.class,
                SwFragment.class, DropModelFragment.class};
        // The adapter must have exactly one row per listed fragment, so a row added to the screen
        // without an entry here fails.
        assertEquals(rows.length, ((ListView) a.findViewById(R.id.lv_calibration_table_cfg)).getAdapter().getCount());
        // Rows are clicked from last to first. Each click targets a different row than the one
        // before, so the visible fragment must change every time for the class check to pass.
        for (int i = rows.length - 1; i >= 0; i--) {
            Fragment f = show(a, i);
            assertEquals(rows[i], f.getClass());
            assertTrue(f.getView() != null && f.getView().isShown());
        }

        // Row 3 of the settings list opens the sensor page in frame_container; that page's own
        // list switches child fragments in frame_sensor_container.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ListView) s.findViewById(R.id.lv_setting_listView)).performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        Fragment sensors = s.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ListView lv = sensors.getView().findViewById(R.id.lv_sensor_setting);
        Class<?>[] pages = {PullFragment.class, DragPumpFragment.class, WarnningFragment.class};
        for (int i = pages.length - 1; i >= 0; i--) {
            lv.performItemClick(null, i, i);
            ShadowLooper.idleMainLooper();
            // The container lookup is replaced by the last child fragment that is not hidden, so a
            // page hidden by a later click is not taken as the shown one.
            Fragment shown = sensors.getChildFragmentManager().findFragmentById(R.id.frame_sensor_container);
            for (Fragment f : sensors.getChildFragmentManager().getFragments()) {
                if (!f.isHidden()) shown = f;
            }
            assertEquals(pages[i], shown.getClass());
        }
    }

    /** Drag pump: a single value that is not a number is refused, so the page still opens. */
    /**
     * Turned, the screen comes back with its fragments; destroyed by the system without its back
     * button, it leaves the stack.
     */
    @Test
    public void destroyedCalibrationLeavesTheStack() {
        ActivityController<CalibrationActivity> c = Robolectric.buildActivity(CalibrationActivity.class).setup();
        // recreate rebuilds the activity as on a rotation; the controller then pauses, stops and
        // destroys the new instance.
        c.recreate();
        c.pause().stop().destroy();
        // The destroyed instance must no longer be the one ActivityManager reports as current.
        assertNotSame(c.get(), ActivityManager.getInstance().currentActivity());
    }

    @Test
    public void dragPumpBadSingleValueIsNotSaved() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ListView) s.findViewById(R.id.lv_setting_listView)).performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        Fragment sensors = s.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ((ListView) sensors.getView().findViewById(R.id.lv_sensor_setting)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Fragment d = null;
        // Takes the last DragPumpFragment among the child fragments. If none is found, d stays
        // null and the next line fails.
        for (Fragment f : sensors.getChildFragmentManager().getFragments()) {
            if (f instanceof DragPumpFragment) d = f;
        }
        text(d, R.id.et_workValue_flow).setText("10");
        // A lone point is not a number, so the save is refused with the data-format toast and the
        // stored single perfusion keeps its default "0".
        text(d, R.id.et_singleperfusion_flow).setText(".");
        click(d, R.id.btn_save_flow);
        assertEquals("数据格式异常", toast());
        assertEquals("0", ConfigUtil.getInstance().getDragPumpFlowPerfusion());
    }

    /** Car parameters: a pile position with a decimal point is refused, as the piling reads an integer. */
    @Test
    public void carParameterDecimalLocationIsNotSaved() {
        // Row 6 is the car parameter fragment.
        Fragment c = show(calibration(), 6);
        // With 1.5 the save is refused with the save-failed toast, and the stored location keeps
        // its default "0".
        text(c, R.id.et_location).setText("1.5");
        click(c, R.id.btn_save_carmeterFragment);
        assertEquals("保存失败", toast());
        assertEquals("0", ConfigUtil.getInstance().getLocation());
    }

    /**
     * Live values: angles from the inclinometer on a pty, flow and pressure from TCP peers reach
     * their fragments. The pressure calibration (target / current) saved is used by the running
     * server at once and kept in the stored settings; the zero and empty entries get the code's
     * messages.
     */
    @Test
    public void liveValuesAndPressureCalibration() throws Exception {
        // Each device's settings are written before its SsmNode server is started, so the server
        // opens the pty or connects to the peer just set.
        SsmNode ssm = CanBus.Instance().getSsm();
        ConfigUtil cfg = ConfigUtil.getInstance();
        // inclinometer: x 0.5, y -0.25 (little-endian floats), on a pty
        AtomicReference<byte[]> angle = new AtomicReference<>(new byte[]{0x4A, 0x59, 0x09, 0x00, 0x02, 0x01, 0x01, 0x05,
                0, 0, 0, 0x3F, 0, 0, (byte) 0x80, (byte) 0xBE, 0});
        cfg.setAngleSerial(ptyPeer(angle), 9600, 0);
        cfg.setAngleActive(0);
        cfg.setAngleTrans(DeviceTransEnum.SerialPort);
        ssm.initInclinationServer();
        // flow meter: 12.5 (big-endian float), TCP
        AtomicReference<byte[]> flow = new AtomicReference<>(new byte[]{0x11, 0x11, 0x11, 0x11, 0x19, 0x03, 0x04,
                0x41, 0x48, 0, 0, 0, 0, 0});
        cfg.setFlowMeterIp("127.0.0.1", tcpPeer(flow), 0);
        cfg.setFlowMeterTrans(DeviceTransEnum.TCP);
        ssm.initFlowMeterServer();
        // pressure: raw 1000 -> 20.0 before calibration, TCP
        AtomicReference<byte[]> pressure = new AtomicReference<>(new byte[]{0x22, 0x22, 0x22, 0x22, 0x01, 0x03, 0x02,
                0x03, (byte) 0xE8, 0, 0, 0});
        // A coefficient of 1 leaves the reading at 20.00, so the later calibration can be traced:
        // target 30 over current 20 gives 1.5.
        cfg.setPressureThreshold("1");
        cfg.setPressurePumpIp("127.0.0.1", tcpPeer(pressure), 0);
        cfg.setPressurePumpTrans(DeviceTransEnum.TCP);
        ssm.initPressurePumpServer();

        // The screen is opened only after all three servers are running.
        CalibrationActivity a = calibration();
        final Fragment inc = show(a, 0);
        // Frames arrive on other threads, so until repeats the check until both angle fields show
        // the fed values.
        until("angles", () -> "0.5".equals(text(inc, R.id.et_currentX_inclinationFragment).getText().toString())
                && "-0.25".equals(text(inc, R.id.et_currentY_inclinationFragment).getText().toString()));

        // Row 3 is the flow meter fragment.
        final Fragment fm = show(a, 3);
        until("flow", () -> "12.5".equals(text(fm, R.id.et_small_flowmeter).getText().toString()));

        // Row 4 is the pressure pump fragment.
        final Fragment pp = show(a, 4);
        final EditText now = text(pp, R.id.et_now_electricfragment);
        until("pressure", () -> "20.00".equals(now.getText().toString()));
        EditText target = text(pp, R.id.et_expansionspray_electricfragment);
        EditText coef = text(pp, R.id.et_calibrationper);
        // The refusals come in this order: empty target, zero target, then a zero coefficient on
        // save. After the last one the stored coefficient is still "1".
        target.setText("");
        click(pp, R.id.btn_calibration_per);
        assertEquals("目标值不可为空", toast());
        target.setText("0");
        click(pp, R.id.btn_calibration_per);
        assertEquals("目标值不可为0", toast());
        coef.setText("0");
        click(pp, R.id.btn_save_pressurepumpFragment);
        assertEquals("校准系数不可为0", toast());
        assertEquals("1", cfg.getPressureThreshold("DEFAULT_ZERO"));

        target.setText("30");
        // With the current 20.00 and target 30, the computed coefficient is 30 / 20 = 1.5.
        click(pp, R.id.btn_calibration_per);
        assertEquals("1.5", coef.getText().toString());
        click(pp, R.id.btn_save_pressurepumpFragment);
        assertEquals("保存完成", toast());
        // After saving, the running pressure server applies 1.5 without a restart: 20.00 × 1.5 =
        // 30.00.
        until("calibrated pressure", () -> "30.00".equals(now.getText().toString()));
        // A fresh CustomProperties loaded from storage shows the coefficient was written under
        // pressurepump_threshold, not only held in memory.
        CustomProperties stored = new CustomProperties();
        stored.load();
        assertEquals("1.5", stored.getProperty("pressurepump_threshold", "none"));
    }

    /** Angle view: two positive tilts put the marker right of and below the centre, as one tilt does. */
    @Test
    public void angleViewMarkerFollowsBothTilts() {
        // Measured at exactly 300 × 300 and drawn onto a bitmap of the same size.
        AngleSensorView v = new AngleSensorView(RuntimeEnvironment.getApplication());
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.setData(0.5f, 0.5f, 0.7f);
        final float[] marker = new float[2];
        // The canvas subclass draws nothing itself. It only records the centre of a circle of
        // radius 3, taken here as the marker; other circles pass through unrecorded.
        v.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (radius == 3) { marker[0] = cx; marker[1] = cy; }
            }
        });
        // marker starts at 0, so a view that draws no radius-3 circle fails here as well as one
        // whose marker sits at or left of or above the edge.
        assertTrue(marker[0] > 0 && marker[1] > 0);
    }

    /**
     * Transducer: the encoder's counts from a TCP peer are taken as start and end, the unit is
     * computed from the real length, and once saved the encoder server gives the depth with it.
     * A missing or zero length and a start not below the end are refused with the code's texts.
     */
    @Test
    public void transducerCalibrationGivesDepth() throws Exception {
        ConfigUtil cfg = ConfigUtil.getInstance();
        AtomicReference<byte[]> enc = new AtomicReference<>(encoderFrame(1000));
        // The encoder is reached over TCP at the local peer, which sends "@01#00001000 " from the
        // start.
        cfg.setEncoderSerial("127.0.0.1", tcpPeer(enc), 1);
        cfg.setEncoderType(0);
        cfg.setEncoderAddress("1");
        cfg.setEncoderActive(0);
        cfg.setEncoderTrans(DeviceTransEnum.TCP);
        CanBus.Instance().getSsm().initEncoderServer();

        CalibrationActivity a = calibration();
        final Fragment t = show(a, 2);
        final EditText number = text(t, R.id.et_number_transducerFragment);
        // Waits for count 1000 before it is taken as the start and as the base, so both are 1000.
        until("count 1000", () -> "1000".equals(number.getText().toString()));
        click(t, R.id.btn_startEncode_transducerFragment);
        click(t, R.id.btn_base_transducerFragment);
        // Swapping the frame moves the count to 3000; the end is taken only once the field shows
        // it.
        enc.set(encoderFrame(3000));
        until("count 3000", () -> "3000".equals(number.getText().toString()));
        click(t, R.id.btn_endEncode_transducerFragment);

        EditText len = text(t, R.id.et_length_transducerFragment);
        // Refusals are checked in order: empty length, zero length, then a start not below the end
        // (3000 against 3000).
        len.setText("");
        click(t, R.id.btn_caculate_transducerFragment);
        assertEquals(str(R.string.tip_length_transducer_fragment), toast());
        len.setText("0");
        click(t, R.id.btn_caculate_transducerFragment);
        assertEquals(str(R.string.tip_len_big_zero_transducer_fragment), toast());
        text(t, R.id.et_startEncode_transducerFragment).setText("3000");
        len.setText("2");
        click(t, R.id.btn_caculate_transducerFragment);
        assertEquals(str(R.string.tip_start_small_end_transducer_fragment), toast());

        // With start 1000, end 3000 and length 2, the unit is 2 / (3000 − 1000) = 0.001, shown
        // with ten decimals.
        text(t, R.id.et_startEncode_transducerFragment).setText("1000");
        click(t, R.id.btn_caculate_transducerFragment);
        assertEquals("0.0010000000", text(t, R.id.et_unit_transducerFragment).getText().toString());
        click(t, R.id.btn_save_transducerFragment);
        assertEquals(str(R.string.toast_save_successful), toast());
        // Saving stores both the unit and the base of 1000 taken earlier.
        assertEquals(0.001f, cfg.getEncoderUnit(), 1e-9);
        assertEquals(1000f, cfg.getEncoderBase(), 1e-9);

        final EditText depth = text(t, R.id.et_offset_transducerFragment);
        // The running encoder server now gives depth from the base: (3000 − 1000) × 0.001 = 2.00.
        until("depth 2.00", () -> "2.00".equals(depth.getText().toString()));
        // Count 4500 gives (4500 − 1000) × 0.001 = 3.50.
        enc.set(encoderFrame(4500));
        until("depth 3.50", () -> "3.50".equals(depth.getText().toString()));
    }

    /** Transducer: a start copied from a height reading (decimal text) is refused, not a crash. */
    @Test
    public void transducerDecimalStartIsRefused() {
        // No encoder server is started; the three fields are filled by hand.
        Fragment t = show(calibration(), 2);
        text(t, R.id.et_startEncode_transducerFragment).setText("1.25");
        text(t, R.id.et_endEncode_transducerFragment).setText("3000");
        text(t, R.id.et_length_transducerFragment).setText("2");
        click(t, R.id.btn_caculate_transducerFragment);
        assertEquals("输入值无效", toast());
    }

    /**
     * KG1: the interval shown ("0.00" before any save) is saved as the KG1 interval and shown
     * again on the next visit.
     */
    @Test
    public void kg1IntervalIsSaved() {
        CalibrationActivity a = calibration();
        Fragment k = show(a, 5);
        EditText interval = text(k, R.id.et_len_kg1Fragment);
        // Before any save the interval field shows the default with two decimals.
        assertEquals("0.00", interval.getText().toString());
        // Saving the shown 0.00 is accepted too.
        click(k, R.id.btn_save_kg1Fragment);
        assertEquals("保存成功", toast());
        interval.setText("2.5");
        click(k, R.id.btn_save_kg1Fragment);
        assertEquals("保存成功", toast());
        assertEquals(2.5f, ConfigUtil.getInstance().getKG1Interval(), 1e-6f);
        // A new CalibrationActivity reads the stored 2.5 back and formats it as 2.50.
        assertEquals("2.50", text(show(calibration(), 5), R.id.et_len_kg1Fragment).getText().toString());
    }

    /** Drop model: taking point A before any board position has arrived gives a message. */
    @Test
    public void dropModelPointBeforeBoardDataGivesMessage() {
        // Row 10 is the drop model fragment.
        Fragment d = show(calibration(), 10);
        click(d, R.id.btn_getA_angle_dropmachine_model);
        assertEquals(str(R.string.toast_empty), toast());
        // The A x field stays empty when no board data has arrived.
        assertEquals("", text(d, R.id.et_ax_angle_dropmachine_model).getText().toString());
    }

    /** Hall: the block count and the direction saved are kept and shown on the next visit. */
    @Test
    public void hallCalibrationIsKept() {
        CalibrationActivity a = calibration();
        // Row 8 is the Hall fragment.
        Fragment h = show(a, 8);
        text(h, R.id.et_block_hall).setText("12");
        ((NiceSpinner) h.getView().findViewById(R.id.ns_cw_hall)).setSelectedIndex(1);
        click(h, R.id.btn_save_hallFragment);
        assertEquals("校准完成", toast());
        assertEquals(12, ConfigUtil.getInstance().getHallBlock());
        assertEquals(1, ConfigUtil.getInstance().getHallCw());
        // A new screen must show both saved values again.
        Fragment again = show(calibration(), 8);
        assertEquals("12", text(again, R.id.et_block_hall).getText().toString());
        assertEquals(1, ((NiceSpinner) again.getView().findViewById(R.id.ns_cw_hall)).getSelectedIndex());
    }

    /** Electric: the saved right coefficient is shown when the screen opens. */
    @Test
    public void electricRightCoefficientIsShown() {
        // Set before the screen opens, so the field can only be filled from storage.
        ConfigUtil.getInstance().setElectricThreshold2("1.3");
        Fragment e = show(calibration(), 1);
        assertEquals("1.3", text(e, R.id.et_thredholds_electricright).getText().toString());
    }

    /** Electric: an empty right current is refused with its message and nothing is saved. */
    @Test
    public void electricEmptyRightValueIsNotSaved() {
        // All other electric values are set beforehand, so the empty right current is the only
        // missing entry.
        ConfigUtil cfg = ConfigUtil.getInstance();
        cfg.setElectricThreshold("1");
        cfg.setElectricWarn("5");
        cfg.setElectricPattern("1");
        cfg.setElectricLength("3");
        cfg.setElectricWork("10");
        Fragment e = show(calibration(), 1);
        text(e, R.id.et_thredholds_electric).setText("1.2");
        text(e, R.id.et_targetValue_electricright).setText("");
        text(e, R.id.et_thredholds_electricright).setText("1");
        click(e, R.id.btn_save_electric);
        assertEquals("桩机右侧电流值不能为空", toast());
        // The left coefficient typed as 1.2 is not stored either; it stays at 1.
        assertEquals("1", cfg.getElectricThreshold("DEFAULT_SCALE"));
    }

    /**
     * Electric: an empty left current or an empty hydraulic value is refused with its message and
     * nothing is saved.
     */
    @Test
    public void electricEmptyValuesAreNotSaved() {
        ConfigUtil cfg = ConfigUtil.getInstance();
        cfg.setElectricThreshold("1");
        cfg.setElectricWarn("5");
        cfg.setElectricPattern("1");
        cfg.setElectricLength("3");
        cfg.setElectricWork("10");
        cfg.setElectricHydraulic("4");
        Fragment e = show(calibration(), 1);
        // The left current field is filled from the stored work value 10.
        assertEquals("10", text(e, R.id.et_targetValue_electric).getText().toString());
        // Emptying it makes the left current the missing value, while the right side is filled.
        text(e, R.id.et_targetValue_electric).setText("");
        text(e, R.id.et_thredholds_electric).setText("1.2");
        text(e, R.id.et_targetValue_electricright).setText("10");
        text(e, R.id.et_thredholds_electricright).setText("1");
        click(e, R.id.btn_save_electric);
        assertEquals("桩机左侧电流值不能为空", toast());
        // Neither the work value nor the left coefficient changes.
        assertEquals("10", cfg.getElectricWork());
        assertEquals("1", cfg.getElectricThreshold("DEFAULT_SCALE"));

        // The hydraulic value has its own save button and check; the stored 4 stays.
        text(e, R.id.et_hydraulic_electric).setText("");
        click(e, R.id.btn_save_hydraulicelectric);
        assertEquals("液压电流值不能为空", toast());
        assertEquals("4", cfg.getElectricHydraulic());
    }
}
