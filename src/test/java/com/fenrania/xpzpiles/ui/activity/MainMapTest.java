/*
 * Signs in a user of site interval Z-MAP and stores three piles around the rig's plane position
 * before the main screen is built, so its first load can see them. It then points the GNSS board
 * at a loopback socket and keeps sending one GGA sentence until the data source holds the zone's
 * piles and the map is centred on the rig. After zooming in, it renders the map into a bitmap and
 * checks colours at the piles' image positions. Last, it picks a pile with a nearest search and
 * checks that the main screen's label still shows it after another render.
 */
package com.fenrania.xpzpiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.widget.TextView;

import com.fenrania.xpzpiles.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Behind the licence check: the main screen's map shows the piles of the signed-in site interval
 * stored in the DB around the rig, which the GNSS board (a TCP peer on 127.0.0.1) places.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMapTest {
    /**
     * Listening socket that stands in for the GNSS board; the app's TCP client connects to it.
     */
    private ServerSocket server;
    /**
     * The accepted connection; the test writes NMEA to the app through it.
     */
    private Socket peer;

    /**
     * Closes the peer before the server so neither socket outlives the test, even when an
     * assertion fails midway.
     */
    @After
    public void tearDown() throws Exception {
        if (peer != null) peer.close();
        if (server != null) server.close();
    }

    /**
     * Arguments are north then east, stored as design X and Y. The pile gets the signed-in site
     * interval, and REPLACE means a second call with the same name overwrites the row.
     */
    private static void pile(String name, double north, double east, int finished) {
        PilePointModel p = new PilePointModel();
        p.setUUID(name);
        p.setPileName(name);
        p.setDesignX(north);
        p.setDesignY(east);
        p.setSiteIntervalId("Z-MAP");
        p.setPileDiameter(600);
        p.setIsFinish(finished);
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE,
                new ArrayList<>(Arrays.asList(p)));
    }

    /**
     * Stores a signed-in user (state 1) whose site interval Z-MAP matches the piles, then calls
     * SysOperator.init after the row is in the DB.
     */
    private static void signIn() {
        final SysModel sys = new SysModel();
        sys.setUserName("operator1");
        sys.setRandomCode("RC-MAP");
        sys.setState(1);
        sys.setSiteIntervalId("Z-MAP");
        new SysDaoImpl().insert(new SqlParam.Builder(SysModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        });
        SysOperator.init(null);
    }

    /**
     * Sends only the GGA sentence, framed with MainGnssTest's checksum helper. The loop gives up
     * after 8 s, and idles the main looper after each write so that UI updates posted by the app
     * run before the condition is checked again.
     */
    private void feedUntil(String what, Callable<Boolean> cond) throws Exception {
        String gga = MainGnssTest.nmea(MainGnssTest.GGA);
        long end = System.currentTimeMillis() + 8000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            peer.getOutputStream().write(gga.getBytes(StandardCharsets.US_ASCII));
            peer.getOutputStream().flush();
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Point2D takes east first because the map's world x is east. The image point is rounded to
     * the nearest pixel.
     */
    private static int pixel(Bitmap bmp, Map map, double north, double east) {
        PointF p = map.WorldToImage(new Point2D(east, north));
        return bmp.getPixel(Math.round(p.x), Math.round(p.y));
    }

    @Test
    public void mapDrawsThePilesOfTheDbAroundTheRig() throws Exception {
        // Plane position of the rig for the GGA the board sends (30.5 N, 114.3 E, 25 m + -10 m).
        double[] rig = Convertor.BLHtoxyh(30.5, 114.3, 15.0);
        // rig[0] is the north coordinate and rig[1] the east one, as the pile calls below use
        // them.
        final double x = rig[0], y = rig[1];
        signIn();
        // Sets a finished pile 6 m north, an open one 4 m north and 5 m east, and one 500 m north.
        // The wait below expects all three in the zone.
        pile("P-done", x + 6, y, 1);
        pile("P-open", x + 4, y + 5, 0);
        pile("P-far", x + 500, y, 0);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken before the board starts so the wait below can poll the piles the strategy loaded.
        final IDataSource source = CanBus.Instance().getStrategy().getDataSource();
        MapView mapView = main.findViewById(R.id.map_main);
        final Map map = mapView.getMap();

        // Port 0 lets the OS pick a free port, bound to loopback only. The 8 s socket timeout
        // makes accept fail instead of hanging if the app never connects.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(8000);
        ConfigUtil.getInstance().setGnssSerial("127.0.0.1", server.getLocalPort(), 0);
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.TCP);
        // Runs after both config setters so the board server picks up the TCP transport and this
        // port. accept then blocks until the app's client connects.
        CanBus.Instance().getSsm().initBoardServer();
        peer = server.accept();
        // The map follows the rig (world x east, y north).
        feedUntil("map on the rig", () -> source.getPilesInZone() != null && source.getPilesInZone().size() == 3
                && Math.abs(map.getCenter().getX() - y) < 0.01 && Math.abs(map.getCenter().getY() - x) < 0.01);

        // Six zoom-in taps must leave the map at zoom 20.
        for (int i = 0; i < 6; i++) main.findViewById(R.id.btn_zoomin_main).performClick();
        assertEquals(20.0, map.getZoom(), 1e-9);
        Bitmap bmp = Bitmap.createBitmap(613, 853, Bitmap.Config.ARGB_8888);
        // Renders the current map state into an off-screen ARGB bitmap so pixels can be read
        // directly.
        map.RenderMapV(bmp);
        int background = Color.WHITE;
        // The finished pile is a filled circle in the finished colour, the open one a ring.
        assertEquals(Color.GREEN, pixel(bmp, map, x + 6, y));
        // Converts a 0.3 m world offset into pixels; for example, a pixel size of 0.01 gives r =
        // 30.
        float r = 0.3f / map.getPixelSize();
        PointF open = map.WorldToImage(new Point2D(y + 5, x + 4));
        // Samples one ring radius to the right of the open pile's centre, which must be strongly
        // blue.
        int ring = bmp.getPixel(Math.round(open.x + r), Math.round(open.y));
        assertTrue(Color.blue(ring) == 255 && Color.red(ring) < 100 && Color.green(ring) < 100);
        // The open pile's centre stays background, so the ring is not filled.
        assertEquals(background, bmp.getPixel(Math.round(open.x), Math.round(open.y)));
        // Empty ground stays background.
        assertEquals(background, pixel(bmp, map, x + 6, y - 5));

        // A double tap near a pile picks it (the nearest pile of the zone).
        mapView.searchNearest(x + 4.2, y + 4.8);
        // Runs the label update that the pick posts to the main thread.
        ShadowLooper.idleMainLooper();
        assertEquals("P-open", ((TextView) main.findViewById(R.id.tv_pile_main)).getText().toString());
        // The pick is the map's selection: the next frame keeps it.
        map.RenderMapV(bmp);
        ShadowLooper.idleMainLooper();
        assertEquals("P-open", ((TextView) main.findViewById(R.id.tv_pile_main)).getText().toString());
    }
}
