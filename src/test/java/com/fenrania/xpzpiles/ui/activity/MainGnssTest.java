package com.fenrania.xpzpiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.ui.view.listview.SatellitesDetialListView;
import com.fenrania.xpzpiles.ui.view.listview.SatellitesSNRView;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Behind the licence check: the GNSS board set to a TCP peer on 127.0.0.1 sends NMEA, which shows
 * in the main screen's title bar and on the satellite screen opened from the title bar's GNSS
 * icon.
 */
@RunWith(RobolectricTestRunner.class)
public class MainGnssTest {
    static final String GGA = "GNGGA,020304.00,3030.0000000,N,11418.0000000,E,4,20,0.8,25.000,M,-10.0,M,1.0,0001";
    static final String GSV = "GPGSV,1,1,03,05,45,120,40,12,30,250,35,25,60,010,44";
    static final String VTG = "GPVTG,90.0,T,,M,5.4,N,10.0,K,A";

    private ServerSocket server;
    private Socket peer;

    @After
    public void tearDown() throws Exception {
        if (peer != null) peer.close();
        if (server != null) server.close();
    }

    static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X\r\n", body, sum);
    }

    /** Sends the frames again and again (the board talks once a second) until cond holds. */
    void feedUntil(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            peer.getOutputStream().write((nmea(GGA) + nmea(GSV) + nmea(VTG)).getBytes(StandardCharsets.US_ASCII));
            peer.getOutputStream().flush();
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void gnssFramesShowInTitleBarSatelliteAndCoordinateScreens() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The board is set to a TCP peer and started the way its settings screen saves it; the
        // title bar, already on screen, binds to the board when it registers on the bus.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(8000);
        ConfigUtil.getInstance().setGnssSerial("127.0.0.1", server.getLocalPort(), 0);
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.TCP);
        CanBus.Instance().getSsm().initBoardServer();
        peer = server.accept();

        // Title bar: the fix quality by name and the GPS time (UTC 02:03:04 shown in GMT+8).
        feedUntil("title bar quality", () -> "固定解".equals(text(main, R.id.tv_gpsQuality)));
        feedUntil("title bar time", () -> text(main, R.id.title_time).endsWith("10:03:04"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_gpsQuality).getVisibility());

        // The GNSS icon opens the satellite screen.
        main.findViewById(R.id.imggps).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SatInfoActivity.class.getName(), next.getComponent().getClassName());
        final SatInfoActivity sat = Robolectric.buildActivity(SatInfoActivity.class, next).setup().get();
        final SatellitesSNRView snr = sat.findViewById(R.id.snrView);
        feedUntil("satellites", () -> snr.getSatelliteCount() == 3 && text(sat, R.id.txtSpeed).length() > 0);
        assertEquals("30.50000000 N", text(sat, R.id.state_Lat_value));
        assertEquals("114.30000000 E", text(sat, R.id.state_lon_value));
        assertEquals("固定解", text(sat, R.id.txtPositionType));
        assertEquals("3", text(sat, R.id.txtVisibleSatCount));
        assertEquals("10.00 km/h", text(sat, R.id.txtSpeed));

        // Only the tab on screen gets the satellites: the detail list fills once it is shown.
        final SatellitesDetialListView detail = sat.findViewById(R.id.detailView);
        assertEquals(0, detail.getCount());
        sat.findViewById(R.id.btnToDetailInfo).performClick();
        assertEquals(View.GONE, snr.getVisibility());
        feedUntil("detail list", () -> detail.getCount() == 3);

        // The four-parameter screen shows the board's live position as its current point.
        final com.fenrania.xpzpiles.ui.activity.coord.ParamCalculateActivity param = Robolectric.buildActivity(
                com.fenrania.xpzpiles.ui.activity.coord.ParamCalculateActivity.class).setup().get();
        feedUntil("live point", () -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return "114.3000".equals(text(param, R.id.et_x_paramcalculate_coord));
        });
        assertEquals("30.5000", text(param, R.id.et_y_paramcalculate_coord));
        assertEquals("固定解", text(param, R.id.et_gpsquality_paramcalculate_coord));
    }
}
