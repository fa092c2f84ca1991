/*
 * Exercises the settings screens in the order a user reaches them. SettingActivity is built, a row
 * of its side list swaps the fragment in frame_container, and rows of that fragment start device
 * or coordinate activities, which next builds from the recorded intent. Saving a screen writes
 * ConfigUtil and registers the matching server in CanBus's server manager. The tests check this
 * through address and through real peers: a local ServerSocket, socat pty pairs, the SensorRig
 * helpers and a second CAN node. Background I/O is awaited with until. ConfigUtil, CanBus and
 * Convertor.mDatumPar are process-wide, so coordinate tests swap in a fresh datum and restore the
 * old one in finally.
 */
package com.fenrania.xpzpiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.ui.activity.coord.ParamCalculateActivity;
import com.fenrania.xpzpiles.ui.activity.coord.ProjectionActivity;
import com.fenrania.xpzpiles.ui.activity.device.AngleDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.CanDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.GnssDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.IotDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.SdkCorsDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.SwIotDeviceActivity;
import com.fenrania.xpzpiles.ui.fragment.TerminalFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.WorkModeFragment;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.AutoDataSource;
import com.tj.cn.baseframework.bus.sensor.SensorRig;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.CustomProperties;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CANCmdEnum;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The settings screens, started from SettingActivity as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Holds the socat processes that ptyPair started in the current test, so tearDown can end them
     * even when the test fails.
     */
    private final List<Process> processes = new ArrayList<>();

    /**
     * Runs after every test, whether it passed or failed, and destroys each recorded socat process
     * so that pty pairs do not accumulate across tests.
     */
    @After
    public void tearDown() {
        for (Process p : processes) {
            p.destroy();
        }
    }

    // ---- helpers ----

    static void until(String what, Callable<Boolean> cond) throws Exception {
        // Polls cond every 20 ms for up to 8 seconds. Each round idles the main looper so that
        // results posted by background threads reach the views the condition reads. An exception
        // thrown by cond ends the wait at once.
        long end = System.currentTimeMillis() + 8000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A socat pty pair; returns {app side (real path), test side link}. */
    String[] ptyPair(String name) throws Exception {
        // The nanoTime in the name keeps repeated runs from reusing an existing link path.
        String a = "/tmp/" + name + "_" + System.nanoTime() + "_app";
        String b = a.replace("_app", "_peer");
        // socat opens two linked pseudo-terminals, raw and without echo, and symlinks them at a
        // and b; bytes written on one side are read on the other.
        Process p = new ProcessBuilder("socat", "-d", "-d",
                "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).redirectErrorStream(true).start();
        processes.add(p);
        long end = System.currentTimeMillis() + 5000;
        // The links exist only once socat has opened both ptys, so this waits up to 5 seconds for
        // them.
        while (!(new File(a).exists() && new File(b).exists())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("socat did not start");
            Thread.sleep(20);
        }
        // The app side is resolved through the symlink to the real device path, because the
        // serial-port spinners are searched for that name. The test side keeps the link, which
        // opens the same pty.
        return new String[]{new File(a).getCanonicalPath(), b};
    }

    static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    static void clickRow(Activity a, int listId, int row) {
        ListView lv = a.findViewById(listId);
        // The row view is passed as null; the list's listener receives only the position and the
        // id, both set to row.
        lv.performItemClick(null, row, row);
        // Idles so that the fragment change or activity start posted by the click has run before
        // the caller looks.
        ShadowLooper.idleMainLooper();
    }

    /** Follows the intent the last click started and builds that activity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the next started intent off the shadow's queue, so consecutive calls see
        // consecutive starts; a click that started nothing fails the assertNotNull.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the screen from the very intent the click produced, as the system would start it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Fragment shown(SettingActivity a) {
        // Returns the fragment currently shown in the settings container, which the row clicks
        // replace.
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String address(String server) {
        SensorServer s = CanBus.Instance().getSsm().get(server);
        // Fails when the save registered no server under this name.
        assertNotNull(server + " registered", s);
        // Only the server's first device is read. The assertions below expect host:port for
        // network links, path:baud for serial links and channel:baud for CAN.
        Object dev = s.getDevices().values().iterator().next();
        return ((com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice) dev).getConnection().getAddress();
    }

    static int indexOf(NiceSpinner sp, String text) {
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            // Entries are compared by their String.valueOf text; a missing entry fails the test
            // instead of returning -1.
            if (text.equals(String.valueOf(sp.getAdapter().getItem(i)))) return i;
        }
        throw new AssertionError(text + " not offered");
    }

    /** Opens a device screen from the device settings list by the label of its row. */
    static <T extends Activity> T openDevice(SettingActivity s, int title, Class<T> screen) {
        // Row 0 of the settings list is the device page; clicking it first ensures that page is
        // shown before its list is searched.
        clickRow(s, R.id.lv_setting_listView, 0);
        ListView lv = shown(s).getView().findViewById(R.id.lv_device_setting);
        String label = s.getString(title);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Matching by label keeps the helper independent of the device list's row order.
            if (label.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(null, i, i);
                return next(s, screen);
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /** An NMEA sentence with its checksum and CR LF. */
    static byte[] nmea(String body) {
        // The checksum is the XOR of every character between $ and *, written as two upper-case
        // hex digits: for body "AB", 0x41 ^ 0x42 = 0x03 gives "$AB*03\r\n".
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X\r\n", body, sum).getBytes(StandardCharsets.US_ASCII);
    }

    // ---- jobs ----

    /**
     * Device settings: the encoder saved on TCP and the inclinometer on a serial port (pty, 9600)
     * re-register their servers with the new address; an empty IP and a transport the screen has
     * no panel for are refused and change nothing.
     */
    @Test
    public void deviceSettingSavedAndServerReRegistered() throws Exception {
        SettingActivity s = settings();
        // The settings screen opens on the device settings fragment.
        assertTrue(shown(s) instanceof com.fenrania.xpzpiles.ui.fragment.settingfragment.DeviceSettingFragment);

        // The ServerSocket on a free port plays the encoder's TCP peer, and the try block closes
        // it before the serial part starts.
        try (ServerSocket peer = new ServerSocket(0)) {
            // encoder, TCP client to the peer
            clickRow(s, R.id.lv_setting_listView, 0);
            View devList = shown(s).getView();
            ListView lv = devList.findViewById(R.id.lv_device_setting);
            // Row 3 of the device list opens the encoder screen here, and row 2 opens the
            // inclinometer screen below.
            lv.performItemClick(null, 3, 3);
            EncoderDeviceActivity enc = next(s, EncoderDeviceActivity.class);
            NiceSpinner trans = enc.findViewById(R.id.sp_trans);
            // The spinner index passed is the enum's type, so the test relies on the spinner
            // entries following the enum's type order.
            trans.performItemSelected(DeviceTransEnum.TCP.getType());
            set(enc, R.id.et_trans_ip, "");
            set(enc, R.id.et_trans_port, String.valueOf(peer.getLocalPort()));
            set(enc, R.id.et_address_encoder, "1");
            // Captured to show that each refused save leaves the stored transport unchanged.
            DeviceTransEnum before = ConfigUtil.getInstance().getEncoderTrans();
            click(enc, R.id.btn_save_encoder_device);
            assertEquals("IP内容不能为空", toast());
            assertEquals(before, ConfigUtil.getInstance().getEncoderTrans());

            // UDP keeps the IP and port already typed, yet the save is still refused with the
            // invalid-address toast.
            trans.performItemSelected(DeviceTransEnum.UDP.getType());
            click(enc, R.id.btn_save_encoder_device);
            assertEquals("通讯地址无效无法保存", toast());
            assertEquals(before, ConfigUtil.getInstance().getEncoderTrans());

            trans.performItemSelected(DeviceTransEnum.TCP.getType());
            set(enc, R.id.et_trans_ip, "127.0.0.1");
            set(enc, R.id.et_trans_port, String.valueOf(peer.getLocalPort()));
            click(enc, R.id.btn_save_encoder_device);
            assertEquals(DeviceTransEnum.TCP, ConfigUtil.getInstance().getEncoderTrans());
            assertEquals("127.0.0.1:" + peer.getLocalPort(), address("SSM_ENCODER"));
            // The save must make the encoder connect out; accept waits up to 8 seconds for that
            // connection instead of blocking without end.
            peer.setSoTimeout(8000);
            try (Socket c = peer.accept()) {
                assertTrue(c.isConnected());
            }
        }

        // inclinometer, serial port
        String[] pty = ptyPair("angle");
        // The device fragment is still shown from the encoder part, so its list is used directly
        // without clicking row 0 again.
        View devList = shown(s).getView();
        ((ListView) devList.findViewById(R.id.lv_device_setting)).performItemClick(null, 2, 2);
        AngleDeviceActivity angle = next(s, AngleDeviceActivity.class);
        // Taken before saving, so the test can check that the save registered a new server
        // instance rather than keeping the old one.
        SensorServer old = CanBus.Instance().getSsm().get("SSM_INCLINATION");
        ((NiceSpinner) angle.findViewById(R.id.sp_trans)).performItemSelected(DeviceTransEnum.SerialPort.getType());
        NiceSpinner port = angle.findViewById(R.id.sp_trans_serial);
        // The pty's real path must be among the ports the screen lists, or indexOf fails.
        port.performItemSelected(indexOf(port, pty[0]));
        NiceSpinner baud = angle.findViewById(R.id.sp_trans_baudreate);
        baud.performItemSelected(indexOf(baud, "9600"));
        click(angle, R.id.btn_save_angle_device);
        assertEquals(DeviceTransEnum.SerialPort, ConfigUtil.getInstance().getAngleTrans());
        assertEquals(pty[0] + ":9600", address("SSM_INCLINATION"));
        assertNotSame(old, CanBus.Instance().getSsm().get("SSM_INCLINATION"));
    }

    /**
     * Encoder on TCP server, then TCP, then TCP server again: the address typed into the form
     * shown is the one saved, not the hidden TCP form's.
     */
    @Test
    public void deviceSettingSavesTheTcpFormShown() throws Exception {
        // A serial setting is stored first, so the screen opens in a non-TCP state.
        ConfigUtil.getInstance().setEncoderSerial("ttyS1", 9600, 1);
        int port;
        // The socket is closed right away, leaving a port number that was free a moment ago for
        // the encoder's TCP server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SettingActivity s = settings();
        EncoderDeviceActivity enc = openDevice(s, R.string.encoder_device_setting, EncoderDeviceActivity.class);
        NiceSpinner trans = enc.findViewById(R.id.sp_trans);
        trans.performItemSelected(DeviceTransEnum.TCPSERVER.getType());
        trans.performItemSelected(DeviceTransEnum.TCP.getType());
        trans.performItemSelected(DeviceTransEnum.TCPSERVER.getType());
        // Only the fields of the flipper's current view are filled; the TCP client form reached in
        // between stays as it was.
        View shown = ((ViewFlipper) enc.findViewById(R.id.viewflipper_encoder_device)).getCurrentView();
        ((EditText) shown.findViewById(R.id.et_trans_ip)).setText("127.0.0.1");
        ((EditText) shown.findViewById(R.id.et_trans_port)).setText(String.valueOf(port));
        click(enc, R.id.btn_save_encoder_device);
        assertEquals(DeviceTransEnum.TCPSERVER, ConfigUtil.getInstance().getEncoderTrans());
        // The network address is stored in the serial record, with the host in the device field
        // and the port in the baud-rate field.
        assertEquals("127.0.0.1", ConfigUtil.getInstance().getEncoderSerial().getDevice());
        assertEquals(port, ConfigUtil.getInstance().getEncoderSerial().getBaudrate());

        // A final save with CLOSE selected, made without assertions.
        trans.performItemSelected(DeviceTransEnum.CLOSE.getType());
        click(enc, R.id.btn_save_encoder_device);
    }

    /**
     * The IoT link opened closed and saved as it is stays closed; its MQTT form was never shown.
     */
    @Test
    public void iotDeviceSavedClosedWithoutItsForm() {
        // The closed state is stored beforehand, so the screen opens without its MQTT panel.
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
        SettingActivity s = settings();
        IotDeviceActivity iot = openDevice(s, R.string.iot_device_setting, IotDeviceActivity.class);
        click(iot, R.id.btn_save_iot_device);
        assertEquals("保存成功！", toast());
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getIotTrans());
        // With the link closed, no IoT server is registered at all.
        assertNull(CanBus.Instance().getSsm().get("SSM_IOT"));
    }

    /**
     * The MQTT2 link reopened shows the host, port and account saved before, so a save from it
     * keeps them.
     */
    @Test
    public void swIotDeviceReopenedShowsSavedSettings() {
        // The values are written straight into ConfigUtil, so the screen can show them only by
        // reading the stored settings when it opens.
        ConfigUtil c = ConfigUtil.getInstance();
        c.setSwIotTrans(DeviceTransEnum.MQTT2);
        c.setSwIotSerial("127.0.0.1", 1883);
        c.setSwIotUserName("rig7");
        c.setSwIotPassword("pw7");
        SwIotDeviceActivity sw = openDevice(settings(), R.string.swiot_device_setting, SwIotDeviceActivity.class);
        assertEquals("127.0.0.1", ((EditText) sw.findViewById(R.id.et_ip_mqtt2_setting)).getText().toString());
        assertEquals("1883", ((EditText) sw.findViewById(R.id.et_port_mqtt2_setting)).getText().toString());
        assertEquals("rig7", ((EditText) sw.findViewById(R.id.et_username_mqtt2_setting)).getText().toString());
        assertEquals("pw7", ((EditText) sw.findViewById(R.id.et_password_mqtt2_setting)).getText().toString());
    }

    /**
     * GNSS board: saved on a serial port (pty, 115200) it opens the board there, and the board's
     * NMEA fix then shows in the title bar; an empty azimuth is refused and changes nothing, and
     * closing it removes the board.
     */
    @Test
    public void gnssDeviceSettingOpensBoard() throws Exception {
        SettingActivity s = settings();
        final GnssDeviceActivity gnss = openDevice(s, R.string.gnss_device_setting, GnssDeviceActivity.class);
        try (final SensorRig.Pty pty = new SensorRig.Pty("gnss")) {
            // SensorRig.Pty supplies the board's side; its path is resolved to the real pty name
            // that the spinner lists.
            String port = new File(pty.device).getCanonicalPath();
            NiceSpinner trans = gnss.findViewById(R.id.sp_trans);
            trans.performItemSelected(DeviceTransEnum.SerialPort.getType());
            NiceSpinner name = gnss.findViewById(R.id.sp_trans_serial);
            name.performItemSelected(indexOf(name, port));
            NiceSpinner baud = gnss.findViewById(R.id.sp_trans_baudreate);
            baud.performItemSelected(indexOf(baud, "115200"));
            ((NiceSpinner) gnss.findViewById(R.id.sp_antenna_gnss_device)).performItemSelected(AntennaEnum.SINGLE.getMode());
            ((NiceSpinner) gnss.findViewById(R.id.sp_altsystem_gnss_device)).performItemSelected(AltSystemEnum.ALTITUDE.getMode());

            // Recorded to show that the save refused for the empty azimuth stores nothing.
            DeviceTransEnum before = ConfigUtil.getInstance().getGnssTrans();
            set(gnss, R.id.et_azimuth_gnss_device, "");
            click(gnss, R.id.btn_save_gnss_device);
            assertEquals("方位角不能为空", toast());
            assertEquals(before, ConfigUtil.getInstance().getGnssTrans());

            set(gnss, R.id.et_azimuth_gnss_device, "90");
            click(gnss, R.id.btn_save_gnss_device);
            assertEquals("保存成功！", toast());
            assertEquals(DeviceTransEnum.SerialPort, ConfigUtil.getInstance().getGnssTrans());
            assertEquals(AntennaEnum.SINGLE, ConfigUtil.getInstance().getGnssAntenna());
            assertEquals(AltSystemEnum.ALTITUDE, ConfigUtil.getInstance().getGnssAltSystem());
            assertEquals(90, ConfigUtil.getInstance().getGnssAzimuth());
            assertEquals(port + ":115200", address("SSM_BOARD"));

            final TextView quality = gnss.findViewById(R.id.tv_gpsQuality);
            // The sentence is written again on every poll, because the board may begin reading
            // after the first bytes were sent. GGA quality 4 is the RTK fixed solution in NMEA
            // 0183, which the title bar must show with its fixed-solution label.
            until("board fix in the title bar", () -> {
                pty.write(nmea("GPGGA,023000.00,3114.1234,N,12128.5678,E,4,12,0.8,10.5,M,8.2,M,1.0,0001"));
                return "固定解".equals(quality.getText().toString());
            });

            // Closing must remove the board server from the manager, not merely leave it
            // registered.
            trans.performItemSelected(DeviceTransEnum.CLOSE.getType());
            click(gnss, R.id.btn_save_gnss_device);
            assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getGnssTrans());
            assertNull(CanBus.Instance().getSsm().get("SSM_BOARD"));
        }
    }

    /**
     * CAN channel: while it is closed the inclinometer's CAN choice is refused; a channel that is
     * not a number is refused; saved on channel 6 at 500000 it starts that CAN line, the
     * inclinometer's CAN choice is then accepted and a frame from another node on the line
     * reaches the inclinometer.
     */
    @Test
    public void canDeviceSettingOpensChannelForInclinometer() throws Exception {
        SettingActivity s = settings();
        CanDeviceActivity can = openDevice(s, R.string.can_device_setting, CanDeviceActivity.class);
        NiceSpinner trans = can.findViewById(R.id.sp_trans);
        // The CAN line is closed first, so the inclinometer's CAN choice has no open channel to
        // use.
        trans.performItemSelected(DeviceTransEnum.CLOSE.getType());
        click(can, R.id.btn_save_can_device);
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getCanTrans());
        assertNull(CanBus.Instance().getSsm().get("SSM_CAN"));

        AngleDeviceActivity angle = openDevice(s, R.string.angle_device_setting, AngleDeviceActivity.class);
        NiceSpinner angleTrans = angle.findViewById(R.id.sp_trans);
        // The inclinometer screen stays open; its CAN choice is refused until the CAN screen saves
        // an open channel.
        angleTrans.performItemSelected(DeviceTransEnum.CAN.getType());
        click(angle, R.id.btn_save_angle_device);
        assertEquals("请先打开CAN通道", toast());

        trans.performItemSelected(DeviceTransEnum.CAN.getType());
        set(can, R.id.et_channel_can, "can0");
        // A channel name such as can0 is refused because the field must be numeric, and the
        // refusal leaves both the stored transport and the server manager unchanged.
        click(can, R.id.btn_save_can_device);
        assertEquals("CAN通道无效", toast());
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getCanTrans());
        assertNull(CanBus.Instance().getSsm().get("SSM_CAN"));

        set(can, R.id.et_channel_can, "6");
        NiceSpinner baud = can.findViewById(R.id.sp_baudrate_can);
        baud.performItemSelected(indexOf(baud, "500000"));
        set(can, R.id.et_padtype_can_device, "1");
        // Saving channel 6 at 500000 registers the CAN server, whose address joins the two values
        // as "6:500000".
        click(can, R.id.btn_save_can_device);
        assertEquals("保存成功！", toast());
        assertEquals(DeviceTransEnum.CAN, ConfigUtil.getInstance().getCanTrans());
        assertEquals(1, ConfigUtil.getInstance().getPadType());
        assertEquals("6:500000", address("SSM_CAN"));

        // The CAN choice is selected again on the same inclinometer screen before the second save.
        angleTrans.performItemSelected(DeviceTransEnum.CAN.getType());
        ((NiceSpinner) angle.findViewById(R.id.sp_type_angle_device)).performItemSelected(0);
        click(angle, R.id.btn_save_angle_device);
        // This success toast is expected with an ASCII "!", unlike the full-width "！" expected on
        // the other screens.
        assertEquals("保存成功!", toast());
        assertEquals(DeviceTransEnum.CAN, ConfigUtil.getInstance().getAngleTrans());
        // The inclinometer now reports the CAN line's own address.
        assertEquals("6:500000", address("SSM_INCLINATION"));

        // another node on CAN line 6 sends the inclinometer's angles (PDO 0x181: x 0.50, y -0.30)
        final AtomicInteger angles = new AtomicInteger();
        ((InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION")).bindSubject("test", new InclinationObserver() {
            @Override
            public void notifyAngle(float degreeX, float degreeY, float degreeZ, float vertical) {
                // Only counts notifications; the angle values themselves are not checked.
                angles.incrementAndGet();
            }
        });
        // A second CAN endpoint on the same channel and baud rate acts as the other node on the
        // line.
        final ImpCan node = new ImpCan("NODE", new ConnectionParam("6:500000"));
        node.Start();
        try {
            until("inclinometer frame over CAN", () -> {
                // The frame is sent again on each poll until the inclinometer server has delivered
                // at least one reading.
                node.write(new CanWrapper(CANCmdEnum.SEND.getCmd(), 0x181, new byte[]{0x32, 0x00, (byte) 0xE2, (byte) 0xFF}));
                return angles.get() > 0;
            });
        } finally {
            // Stopped in finally, so the node's CAN line is released even when the wait times out.
            node.Stop();
        }
    }

    /**
     * SDK CORS: saved as a TCP client of a caster on 127.0.0.1 it connects there and logs in with
     * the mountpoint, key and secret entered; a missing key is refused and changes nothing, and
     * closing it removes the service.
     */
    @Test
    public void sdkCorsDeviceSettingLogsInToCaster() throws Exception {
        SettingActivity s = settings();
        SdkCorsDeviceActivity cors = openDevice(s, R.string.sdkcors_device_setting, SdkCorsDeviceActivity.class);
        // SensorRig.TcpPeer listens on a local port as the caster, and the try block closes it
        // when the test ends.
        try (SensorRig.TcpPeer caster = new SensorRig.TcpPeer()) {
            NiceSpinner trans = cors.findViewById(R.id.sp_trans);
            trans.performItemSelected(DeviceTransEnum.TCP.getType());
            set(cors, R.id.et_trans_ip, "127.0.0.1");
            set(cors, R.id.et_trans_port, String.valueOf(caster.port()));
            set(cors, R.id.et_mount_sdkcors_device, "RTCM32_GGB");
            set(cors, R.id.et_type_sdkcors_device, "1");
            set(cors, R.id.et_sn_sdkcors_device, "SN0001");
            set(cors, R.id.et_ak_sdkcors_device, "");
            set(cors, R.id.et_as_sdkcors_device, "secret");

            // Recorded to show that the save refused for the missing key keeps the stored
            // transport.
            DeviceTransEnum before = ConfigUtil.getInstance().getSixentsTrans();
            click(cors, R.id.btn_save_sdkcors_device);
            assertEquals("请输入AK", toast());
            assertEquals(before, ConfigUtil.getInstance().getSixentsTrans());

            set(cors, R.id.et_ak_sdkcors_device, "key1");
            click(cors, R.id.btn_save_sdkcors_device);
            assertEquals("保存成功！", toast());
            assertEquals(DeviceTransEnum.TCP, ConfigUtil.getInstance().getSixentsTrans());
            assertEquals("RTCM32_GGB", ConfigUtil.getInstance().getSixentsMount());
            assertEquals(1, ConfigUtil.getInstance().getSixentsType());
            assertEquals("SN0001", ConfigUtil.getInstance().getSixentsSn());
            assertEquals("127.0.0.1:" + caster.port(), address("SSM_SDKCORS"));

            // The service connects after the save, and its request header lines are read up to the
            // blank line that ends them.
            Socket c = caster.accept();
            c.setSoTimeout(8000);
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII));
            List<String> request = new ArrayList<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                request.add(line);
            }
            assertEquals("GET /RTCM32_GGB HTTP/1.0", request.get(0));
            // HTTP Basic authentication carries "key:secret" in Base64, so the key and secret
            // typed must appear in this header.
            String auth = Base64.getEncoder().encodeToString("key1:secret".getBytes(StandardCharsets.US_ASCII));
            assertTrue(request.toString(), request.contains("Authorization: Basic " + auth));

            trans.performItemSelected(DeviceTransEnum.CLOSE.getType());
            click(cors, R.id.btn_save_sdkcors_device);
            assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getSixentsTrans());
            // Closing removes the SDK CORS server from the manager.
            assertNull(CanBus.Instance().getSsm().get("SSM_SDKCORS"));
        }
    }

    /**
     * Work mode: a switch flipped and saved is stored, and a fresh load of the stored settings (what
     * the process reads at its next start) gives it back; the page shows it again when reopened, and
     * the main screen takes its pile source from it when it comes back.
     */
    @Test
    public void workModeSavedAndReadBack() {
        // MainActivity is built first, so that later it can be taken through a stop and a restart
        // and reread the saved mode.
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity s = settings();
        clickRow(s, R.id.lv_setting_listView, 1);
        WorkModeFragment f = (WorkModeFragment) shown(s);
        View v = f.getView();
        boolean was = ConfigUtil.getInstance().getAutoStrategy();
        // Clicking the switch alone must not change the stored strategy; only the save button
        // writes it.
        v.findViewById(R.id.rl_switch_gnss_autopiling).performClick();
        assertEquals(was, ConfigUtil.getInstance().getAutoStrategy());
        v.findViewById(R.id.btn_save_gnss).performClick();
        assertEquals(!was, ConfigUtil.getInstance().getAutoStrategy());

        // A new CustomProperties loaded from storage reads what was written, independently of
        // ConfigUtil's state in memory. The "none" default makes a missing key fail the assertion.
        CustomProperties reloaded = new CustomProperties();
        reloaded.load();
        assertEquals(String.valueOf(!was), reloaded.getProperty("buseAutoStrategy", "none"));

        SettingActivity again = settings();
        clickRow(again, R.id.lv_setting_listView, 1);
        View v2 = shown(again).getView();
        // A fresh settings screen must show the open-switch image only when the saved mode is on.
        assertEquals(!was ? View.VISIBLE : View.GONE,
                v2.findViewById(R.id.iv_switch_open_gnss_autopiling).getVisibility());

        // The main screen, come back, takes the pile source of the saved mode.
        main.pause().stop().restart().start().resume();
        // After the full pause-to-resume sequence, the data source must be an AutoDataSource
        // exactly when auto mode was saved.
        assertEquals(!was, CanBus.Instance().getStrategy().getDataSource() instanceof AutoDataSource);
    }

    /**
     * Coordinates: a central meridian entered on the projection screen is what the BLH to xyh
     * conversion of ParamCalculateActivity uses (a point on it maps to the false easting), and
     * four parameters come out of two point pairs; fewer pairs are refused.
     */
    @Test
    public void coordinateSystemUsedAndFourParameters() throws Exception {
        SettingActivity s = settings();
        // Row 2 of the settings list is the coordinate page. In its list, row 2 opens the
        // projection screen, row 3 the plane screen and row 5 the parameter calculation screen.
        clickRow(s, R.id.lv_setting_listView, 2);
        ListView coords = shown(s).getView().findViewById(R.id.lv_coord_setting);
        coords.performItemClick(null, 2, 2);
        ProjectionActivity proj = next(s, ProjectionActivity.class);
        ((NiceSpinner) proj.findViewById(R.id.sp_projection_projection_coord)).performItemSelected(0);
        set(proj, R.id.et_centerlmeridian_projection_coord, "117");
        set(proj, R.id.et_yconstant_projection_coord, "500000");
        // Leaving through the back button is what must commit the projection values into
        // Convertor.mDatumPar.
        click(proj, R.id.ll_back);
        assertEquals(117, Convertor.mDatumPar.PPs.getLo(), 1e-9);

        coords.performItemClick(null, 5, 5);
        ParamCalculateActivity calc = next(s, ParamCalculateActivity.class);
        set(calc, R.id.et_src_x_paramcalculate_coord, "30");
        set(calc, R.id.et_src_y_paramcalculate_coord, "117");
        set(calc, R.id.et_src_h_paramcalculate_coord, "10");
        click(calc, R.id.btn_src2dst_paramcalculate_coord);
        // A point on the 117 meridian lands exactly on the 500000 false easting. Latitude 30 N
        // lies near 3320000 m north, hence the 10000 m tolerance.
        assertEquals("500000.00", ((EditText) calc.findViewById(R.id.et_dst_y_paramcalculate_coord)).getText().toString());
        double north = Double.parseDouble(((EditText) calc.findViewById(R.id.et_dst_x_paramcalculate_coord)).getText().toString());
        assertEquals(3320000, north, 10000);
        set(calc, R.id.et_src_y_paramcalculate_coord, "118");
        click(calc, R.id.btn_src2dst_paramcalculate_coord);
        double east = Double.parseDouble(((EditText) calc.findViewById(R.id.et_dst_y_paramcalculate_coord)).getText().toString());
        // One degree of longitude at 30 N is about 96 km, so y is expected near 596000 with a 2 km
        // tolerance.
        assertEquals(596000, east, 2000);

        // plane transform, free station: a shift of (10, -20) entered is applied by the conversion
        double tgoDx = Convertor.mDatumPar.TFPs.getDX();
        coords.performItemClick(null, 3, 3);
        com.fenrania.xpzpiles.ui.activity.coord.PlaneActivity plane =
                next(s, com.fenrania.xpzpiles.ui.activity.coord.PlaneActivity.class);
        ((NiceSpinner) plane.findViewById(R.id.sp_transmodel_planetrans_coord)).performItemSelected(4);
        set(plane, R.id.et_transX_planetrans_tgo_coord, "10");
        set(plane, R.id.et_transY_planetrans_tgo_coord, "-20");
        set(plane, R.id.et_rotate_planetrans_tgo_coord, "0");
        set(plane, R.id.et_scale_planetrans_tgo_coord, "1");
        click(plane, R.id.ll_back);
        assertEquals(tgoDx, Convertor.mDatumPar.TFPs.getDX(), 0);
        // The parameter screen is still open and converts again with the same 30 N 118 E input.
        click(calc, R.id.btn_src2dst_paramcalculate_coord);
        double shifted = Double.parseDouble(((EditText) calc.findViewById(R.id.et_dst_y_paramcalculate_coord)).getText().toString());
        // The expected y is the earlier east value minus 20, within the 0.01 rounding of two
        // displayed decimals.
        assertEquals(east - 20, shifted, 0.011);

        // four parameters: destination = source shifted by (100, -50), rotated 90 degrees, scale 1
        addPair(calc, 0, 0, 100, -50);
        // With a single pair added, the calculation is refused.
        click(calc, R.id.btn_four_paramcalculate_coord);
        assertEquals("公共点数目小于2，无法计算四参", toast());
        // Worked example: source (0,0) maps to (100,-50) and (10,0) maps to (100,-40). The
        // origin's image gives DX 100 and DY -50; a 10 m step along x becomes a 10 m step along y,
        // which gives a 90 degree rotation and a scale of 10/10 = 1.
        addPair(calc, 10, 0, 100, -40);
        click(calc, R.id.btn_four_paramcalculate_coord);
        String param = ((TextView) calc.findViewById(R.id.tv_param_paramcalculate_coord)).getText().toString();
        assertTrue(param, param.contains("DX:100.00000000"));
        assertTrue(param, param.contains("DY:-50.00000000"));
        assertTrue(param, param.contains("K:1.00000000"));
        assertTrue(param, param.startsWith("DX") && param.contains("T:90"));
    }

    /**
     * Fills one source and destination point pair and adds it to the screen's common points.
     */
    private static void addPair(Activity a, double sx, double sy, double dx, double dy) {
        set(a, R.id.et_srcx_paramcalculate_coord, String.valueOf(sx));
        set(a, R.id.et_srcy_paramcalculate_coord, String.valueOf(sy));
        set(a, R.id.et_dstx_paramcalculate_coord, String.valueOf(dx));
        set(a, R.id.et_dsty_paramcalculate_coord, String.valueOf(dy));
        click(a, R.id.btn_add_paramcalculate_coord);
    }

    /** Opens row {@code row} of the coordinate settings list and builds the screen it starts. */
    private static <T extends Activity> T coordScreen(SettingActivity s, int row, Class<T> type) {
        // Expects the coordinate settings fragment to be shown already.
        ListView coords = shown(s).getView().findViewById(R.id.lv_coord_setting);
        coords.performItemClick(null, row, row);
        return next(s, type);
    }

    /** BLH to xyh on the parameter calculation screen, as shown: {x, y}. */
    private static double[] convertShown(ParamCalculateActivity calc, String b, String l, String h) {
        set(calc, R.id.et_src_x_paramcalculate_coord, b);
        set(calc, R.id.et_src_y_paramcalculate_coord, l);
        set(calc, R.id.et_src_h_paramcalculate_coord, h);
        click(calc, R.id.btn_src2dst_paramcalculate_coord);
        // Returns the values the screen displays, so they carry its rounding.
        return new double[]{
                Double.parseDouble(((EditText) calc.findViewById(R.id.et_dst_x_paramcalculate_coord)).getText().toString()),
                Double.parseDouble(((EditText) calc.findViewById(R.id.et_dst_y_paramcalculate_coord)).getText().toString())};
    }

    /**
     * Projections picked by their names on the projection screen give what the names say: 墨卡托投影
     * puts 30.5 N 117.8 E at 3546300.28 north (not the transverse 3375813.87), and the oblique
     * Mercator from its centre takes the centre latitude, azimuth and grid angle the screen shows
     * (values from cs2cs merc and omerc on GRS80).
     */
    @Test
    public void projectionsPickedByNameComputeWhatTheyName() {
        // Convertor.mDatumPar is a static shared by every test; a fresh instance isolates this
        // test, and finally puts the old one back.
        ZHD.Coordlib.struct.ZHDDatumPar was = Convertor.mDatumPar;
        Convertor.mDatumPar = new ZHD.Coordlib.struct.ZHDDatumPar();
        try {
            SettingActivity s = settings();
            clickRow(s, R.id.lv_setting_listView, 2);
            ProjectionActivity proj = coordScreen(s, 2, ProjectionActivity.class);
            NiceSpinner type = proj.findViewById(R.id.sp_projection_projection_coord);
            // The projection is picked by its label rather than an index, so the test checks that
            // the name maps to that projection.
            type.performItemSelected(indexOf(type, "墨卡托投影"));
            set(proj, R.id.et_centerlmeridian_projection_coord, "117");
            set(proj, R.id.et_averageLat_projection_coord, "0");
            click(proj, R.id.ll_back);
            ParamCalculateActivity calc = coordScreen(s, 5, ParamCalculateActivity.class);
            // The same point is converted under each projection; for the Mercator case it must not
            // give the transverse value quoted above.
            double[] xy = convertShown(calc, "30.5", "117.8", "10");
            assertEquals(3546300.28, xy[0], 0.011);
            assertEquals(589055.59, xy[1], 0.011);

            proj = coordScreen(s, 2, ProjectionActivity.class);
            type = proj.findViewById(R.id.sp_projection_projection_coord);
            // Choosing the oblique Mercator must reveal its azimuth and grid-angle rows.
            type.performItemSelected(indexOf(type, "斜轴墨卡托投影(中心原点)"));
            assertEquals(View.VISIBLE, proj.findViewById(R.id.ll_directionAngle_projection_coord).getVisibility());
            assertEquals(View.VISIBLE, proj.findViewById(R.id.ll_corrective_projection_coord).getVisibility());
            set(proj, R.id.et_centerlmeridian_projection_coord, "117.5");
            set(proj, R.id.et_centreLat_projection_coord, "30.2");
            set(proj, R.id.et_directionAngle_projection_coord, "35");
            set(proj, R.id.et_corrective_projection_coord, "34.5");
            set(proj, R.id.et_scale_projection_coord, "0.9999");
            click(proj, R.id.ll_back);
            xy = convertShown(calc, "30.5", "117.8", "10");
            assertEquals(33542.28, xy[0], 0.011);
            assertEquals(528505.25, xy[1], 0.011);
        } finally {
            Convertor.mDatumPar = was;
        }
    }

    /**
     * The datum rows are named by what they compute: 三参数 is a shift of the three translations
     * that leaves the rotations and scale typed beside them aside (cct: cart, helmert x/y/z, to
     * Krassowsky, Gauss-Krueger 117 E), and no row offers Molodensky as seven parameters.
     */
    @Test
    public void datumRowsNamedByWhatTheyCompute() {
        ZHD.Coordlib.struct.ZHDDatumPar was = Convertor.mDatumPar;
        Convertor.mDatumPar = new ZHD.Coordlib.struct.ZHDDatumPar();
        // Local ellipsoid 2 and central meridian 117 are set before the screen opens, so the
        // conversion runs on them.
        Convertor.mDatumPar.setLocalEllips(2);
        Convertor.mDatumPar.PPs.setLo(117);
        try {
            SettingActivity s = settings();
            clickRow(s, R.id.lv_setting_listView, 2);
            com.fenrania.xpzpiles.ui.activity.coord.EllipseTransActivity trans =
                    coordScreen(s, 1, com.fenrania.xpzpiles.ui.activity.coord.EllipseTransActivity.class);
            NiceSpinner model = trans.findViewById(R.id.sp_transmodel_ellipsetrans_coord);
            // The model entries sit at fixed positions 1, 2 and 3, and the loop checks that no
            // entry carries the Molodensky seven-parameter label.
            assertEquals(1, indexOf(model, "布尔莎七参数"));
            assertEquals(2, indexOf(model, "三参数"));
            assertEquals(3, indexOf(model, "莫洛金斯基三参数"));
            for (int i = 0; i < model.getAdapter().getCount(); i++) {
                assertTrue(!String.valueOf(model.getAdapter().getItem(i)).contains("莫洛金斯基七参数"));
            }
            model.performItemSelected(indexOf(model, "三参数"));
            set(trans, R.id.et_xtrans_ellipsetrans_coord, "-52.3");
            set(trans, R.id.et_ytrans_ellipsetrans_coord, "128.7");
            set(trans, R.id.et_ztrans_ellipsetrans_coord, "69.5");
            set(trans, R.id.et_xrotate_ellipsetrans_coord, "-1.9");
            set(trans, R.id.et_yrotate_ellipsetrans_coord, "2.3");
            set(trans, R.id.et_zrotate_ellipsetrans_coord, "-3.1");
            set(trans, R.id.et_scale_ellipsetrans_coord, "-4.5");
            click(trans, R.id.ll_back);
            // Convert model 2 is what the three-parameter entry must store.
            assertEquals(2, Convertor.mDatumPar.getConvertModel());

            ParamCalculateActivity calc = coordScreen(s, 5, ParamCalculateActivity.class);
            // Non-zero rotations and scale were typed, yet the expected xy is the translation-only
            // result.
            double[] xy = convertShown(calc, "30.5", "117.8", "20");
            assertEquals(3375861.12, xy[0], 0.011);
            assertEquals(576787.98, xy[1], 0.011);
        } finally {
            Convertor.mDatumPar = was;
        }
    }

    /**
     * Reopened with a model stored, 椭球体转换, 平面转换 and 高程拟合 show that model's panel with
     * the stored values, and going back keeps them (it used to end in a NullPointerException).
     */
    @Test
    public void coordinateScreensReopenedWithAModelStoredGoBack() {
        ZHD.Coordlib.struct.ZHDDatumPar was = Convertor.mDatumPar;
        // A datum with a stored model and values for each screen; every screen is opened, left
        // with back, and must keep them.
        ZHD.Coordlib.struct.ZHDDatumPar par = new ZHD.Coordlib.struct.ZHDDatumPar();
        par.setConvertModel(1);
        par.SPs.setDX(-52.3);
        par.SPs.setK(-4.5);
        par.setPaneModel(1);
        par.FPs.setDX(12.5);
        par.FPs.setK(1.00002);
        par.setHeightModel(1);
        par.setHFixModel(1);
        par.HPs.setA(-8.25);
        par.setProjModel(9);
        par.PPs.setB1(35);
        par.PPs.setB2(34.5);
        Convertor.mDatumPar = par;
        try {
            SettingActivity s = settings();
            clickRow(s, R.id.lv_setting_listView, 2);

            Activity a = coordScreen(s, 1, com.fenrania.xpzpiles.ui.activity.coord.EllipseTransActivity.class);
            // Back is pressed without any edits, so both the fields and par must still hold the
            // stored values afterwards.
            click(a, R.id.ll_back);
            assertEquals("-52.3", ((EditText) a.findViewById(R.id.et_xtrans_ellipsetrans_coord)).getText().toString());
            assertEquals(1, par.getConvertModel());
            assertEquals(-52.3, par.SPs.getDX(), 0);
            assertEquals(-4.5, par.SPs.getK(), 0);

            a = coordScreen(s, 3, com.fenrania.xpzpiles.ui.activity.coord.PlaneActivity.class);
            click(a, R.id.ll_back);
            assertEquals("12.5", ((EditText) a.findViewById(R.id.et_transX_planetrans_common_coord)).getText().toString());
            assertEquals(1, par.getPaneModel());
            assertEquals(12.5, par.FPs.getDX(), 0);
            assertEquals(1.00002, par.FPs.getK(), 0);

            a = coordScreen(s, 4, com.fenrania.xpzpiles.ui.activity.coord.ElevationActivity.class);
            click(a, R.id.ll_back);
            assertEquals("-8.25", ((EditText) a.findViewById(R.id.et_a_elevationtrans_common_coord)).getText().toString());
            assertEquals(1, par.getHeightModel());
            assertEquals(1, par.getHFixModel());
            assertEquals(-8.25, par.HPs.getA(), 0);

            // The projection screen shows the rows of the stored oblique Mercator too.
            a = coordScreen(s, 2, ProjectionActivity.class);
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_directionAngle_projection_coord).getVisibility());
            // The plane altitude row stays hidden for projection model 9.
            assertEquals(View.GONE, a.findViewById(R.id.ll_planeAlt_projection_coord).getVisibility());
            click(a, R.id.ll_back);
            assertEquals(9, par.getProjModel());
            assertEquals(35, par.PPs.getB1(), 0);
            assertEquals(34.5, par.PPs.getB2(), 0);
        } finally {
            Convertor.mDatumPar = was;
        }
    }

    /**
     * Terminal: the inclinometer on a pty is listed, its raw bytes are shown as text, and a typed
     * hex command with CRC goes out to the device.
     */
    @Test
    public void terminalShowsRawStreamAndSendsCommand() throws Exception {
        // The inclinometer's serial link points at the app side of a fresh pty pair, and its
        // server is built from that config before the terminal opens.
        String[] pty = ptyPair("term");
        ConfigUtil.getInstance().setAngleSerial(pty[0], 9600, 0);
        ConfigUtil.getInstance().setAngleActive(0);
        ConfigUtil.getInstance().setAngleTrans(DeviceTransEnum.SerialPort);
        CanBus.Instance().getSsm().initInclinationServer();

        SettingActivity s = settings();
        // Row 4 of the settings list is the terminal page.
        clickRow(s, R.id.lv_setting_listView, 4);
        final TerminalFragment t = (TerminalFragment) shown(s);
        final View v = t.getView();
        // Opening before any device is chosen is refused.
        v.findViewById(R.id.btn_open_terminal).performClick();
        assertEquals("请选定驱动", toast());
        v.findViewById(R.id.btn_load_terminal).performClick();
        final NiceSpinner devices = v.findViewById(R.id.ns_devices_terminal);
        // The load button fills the device spinner asynchronously, so its adapter can still be
        // null at first.
        until("device list", () -> devices.getAdapter() != null && devices.getAdapter().getCount() > 0);
        devices.performItemSelected(indexOf(devices, "INCLINATION"));
        v.findViewById(R.id.btn_open_terminal).performClick();

        // Both streams open the test side's link, so bytes written here reach the app side of the
        // pty, and bytes the app sends arrive here.
        try (OutputStream out = new FileOutputStream(pty[1]); InputStream in = new FileInputStream(pty[1])) {
            out.write("HELLO-RIG\r\n".getBytes("UTF-8"));
            out.flush();
            final TextView content = v.findViewById(R.id.tv_content_terminal);
            until("stream shown", () -> content.getText().toString().contains("HELLO-RIG"));

            ((android.widget.CheckBox) v.findViewById(R.id.rb_hex_terminal)).setChecked(true);
            ((android.widget.CheckBox) v.findViewById(R.id.rb_crc_terminal)).setChecked(true);
            ((EditText) v.findViewById(R.id.et_cmd_terminal)).setText("01 03 00 00 00 01");
            v.findViewById(R.id.btn_send_terminal).performClick();
            ShadowLooper.idleMainLooper();
            // The six command bytes, followed by the two CRC bytes the terminal must append when
            // the CRC box is checked.
            byte[] want = {0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0A};
            byte[] got = new byte[want.length];
            int n = 0;
            long end = System.currentTimeMillis() + 8000;
            // Reads until all eight bytes have arrived or 8 seconds have passed. Unread slots stay
            // 0, so a short reply fails assertArrayEquals and shows what did arrive.
            while (n < want.length && System.currentTimeMillis() < end) {
                if (in.available() > 0) {
                    n += in.read(got, n, want.length - n);
                } else {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(20);
                }
            }
            org.junit.Assert.assertArrayEquals(want, got);
        }
    }
}
