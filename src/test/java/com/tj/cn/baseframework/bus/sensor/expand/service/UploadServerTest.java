/*
 * Runs the upload server's HTTP requests against a PlatformServer on a local ephemeral port. setUp
 * starts the platform and stores the HTTP upload setting, which makes SsmNode register a fresh
 * SSM_UPLOAD for each test; tearDown stops the platform. Requests answer through HttpCallback on
 * another thread, so Answer turns each reply into a blocking wait with a deadline. The tests post
 * a pile result and read it back, seed piles and pull them through AutoDataSource and Pilesite,
 * and check the error path and the closed-link path.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqGetRetsult;
import com.tj.cn.baseframework.bean.RespLotPileBean;
import com.tj.cn.baseframework.bean.ResultBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.strategy.AutoDataSource;
import com.tj.cn.baseframework.bus.upload.BusinessNode;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import platform.PlatformServer;

/**
 * The platform's HTTP link as the app runs it: the bus is up, the upload setting is stored as the
 * upload device screen stores it, SsmNode registers SSM_UPLOAD from it, and requests go to the
 * platform stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServerTest {
    /** The manifest's Application; named so that runtest.sh compiles it. */
    static final Class<?> APP = com.fenrania.xpzpiles.app.BaseApp.class;

    /**
     * The random code posted with the result; the platform stores it and the test reads it back.
     */
    private static final String RANDOM_CODE = "rc-0001";
    private final Gson gson = new Gson();
    private PlatformServer platform;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the platform pick a free port, which configureUpload then stores.
        platform = PlatformServer.start(0, null);
        configureUpload(platform.getPort());
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    /** Stores the upload address and kind, then starts the server as UploadDeviceActivity does. */
    private static UploadServer configureUpload(int port) {
        SsmNode ssm = CanBus.Instance().getSsm();
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", port);
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        // Reads the stored address and transport and registers, replaces or removes SSM_UPLOAD to
        // match.
        ssm.initUploadServer();
        return (UploadServer) ssm.get("SSM_UPLOAD");
    }

    @Test
    public void resultPostedComesBackThroughGetResult() throws Exception {
        UploadServer upload = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        assertNotNull("SsmNode registers SSM_UPLOAD from the upload setting", upload);

        Answer posted = new Answer();
        // Among the positional arguments are pile name P-7, pile time 905, machine M1, sink start
        // time 08:00:00, sink time 300, lift time 540, depth "14.800", cement "2.51230" and UUID
        // uuid-77; the getResult assertions below read these values back.
        upload.UploadPileResult(RANDOM_CODE, "Z1", "P-7", "12.5", 600, "15.00", "3.00", "0.50", "18.00",
                "101.250", "100.750", "sand", "1.00000000λ2.00000000λ3.00", 905, "M1",
                "2024-03-01 08:00:00", "2024-03-01 08:05:00", "2024-03-01 08:06:00", "2024-03-01 08:15:00",
                300, 540, "0.80", "35.5", "20.0", 600, "14.800", "2.51230", "1", "0", 2, 1,
                "uuid-77", "Li", "130", "Wang", "131", "", "0.0050", "SN1", "1.0", "3", "4", "",
                "5", "7", "1.00000000λ2.00000000λ3.00", posted);
        ResultBean result = gson.fromJson(posted.await(), ResultBean.class);
        // A resultcode of "0" is how the platform reports an accepted post.
        assertEquals("0", result.getResultcode());

        // The platform's own record shows exactly one result row, carrying the posted pile name
        // and random code.
        List<JsonObject> stored = platform.list(PlatformServer.RESULTS);
        assertEquals(1, stored.size());
        assertEquals("P-7", stored.get(0).get("pileName").getAsString());
        assertEquals(RANDOM_CODE, stored.get(0).get("randomCode").getAsString());

        // The query the result screen makes: machine, pile name, first page, UUID.
        Answer got = new Answer();
        upload.getResult("M1", "P-7", 0, "uuid-77", got);
        ReqGetRetsult back = gson.fromJson(got.await(), ReqGetRetsult.class);
        assertEquals(200, back.getCode());
        assertEquals(1, back.getData().size());
        ReqGetRetsult.DataBean d = back.getData().get(0);
        // The strings posted come back as numbers, so "14.800" reads as 14.8 and "2.51230" as
        // 2.5123.
        assertEquals(14.8, d.getPileDepth(), 1e-9);
        assertEquals(2.5123, d.getCementVolume(), 1e-9);
        assertEquals(300, d.getSinkAtime());
        assertEquals(540, d.getLiftaTime());
        assertEquals(905, d.getPileTime());
        assertEquals("2024-03-01 08:00:00", d.getSinkStime());

        // Another pile's query finds nothing.
        Answer none = new Answer();
        upload.getResult("M1", "P-8", 0, "uuid-78", none);
        // A query for another pile name and UUID gets an empty data list, not an error.
        assertEquals(0, gson.fromJson(none.await(), ReqGetRetsult.class).getData().size());
    }

    @Test
    public void seededPilesArriveThroughDownRidPilesAndPilesite() throws Exception {
        String rid = CutToRid.combineInt2Rid(35, 4021);
        // Zone Z1 belongs to bid B1, so the later Pilesite call can find both seeded piles through
        // the zone.
        platform.add(PlatformServer.ZONES, "{'pileareaId':'Z1','pileareaName':'Zone one','bidId':'B1'}");
        platform.add(PlatformServer.PILES, "{'uuid':'u1','pileName':'P-1','designX':3502.5,'designY':402150.25,"
                + "'designH':101.5,'designLength':18.0,'rowNo':'1','sequenceNo':'1','rid':'" + rid + "',"
                + "'pileareaId':'Z1','worksiteId':'7','workzoneId':'8','workzoneName':'Zone one'}");
        platform.add(PlatformServer.PILES, "{'uuid':'u2','pileName':'P-2','designX':3504.5,'designY':402152.25,"
                + "'designH':101.5,'designLength':18.0,'rowNo':'1','sequenceNo':'2','rid':'" + rid + "',"
                + "'pileareaId':'Z1','worksiteId':'7','workzoneId':'8','workzoneName':'Zone one'}");

        // The map's data source loads the 3x3 regions around the rid; the centre's piles come
        // from the platform, are stored locally and become the working region.
        AutoDataSource source = new AutoDataSource();
        List<PilePointModel> piles = null;
        long deadline = System.currentTimeMillis() + 8000;
        // asynLoadData runs in the background, so it is called again every 100 ms until the
        // working region's piles are set, for up to 8 seconds.
        while (piles == null && System.currentTimeMillis() < deadline) {
            source.asynLoadData(rid);
            Thread.sleep(100);
            piles = source.getPilesInZone();
        }
        assertNotNull("the centre region's piles arrive", piles);
        assertEquals(2, piles.size());
        assertEquals("P-1", piles.get(0).getPileName());
        assertEquals(3502.5, piles.get(0).getDesignX(), 1e-9);
        assertEquals("Z1", piles.get(0).getSiteIntervalId());
        // The rid string from combineInt2Rid is stored on the pile as a long.
        assertEquals(Long.parseLong(rid), piles.get(1).getRid());
        // Counting the local rows with this rid shows both piles were saved to the database, not
        // only held in memory.
        int local = new PilePointDaoImpl().queryCount(new SqlParam.Builder<>(PilePointModel.class)
                .selection("Rid = ?", new String[]{rid}).build());
        assertEquals(2, local);

        // The pile manager's download of a zone, in the form it reads.
        UploadServer upload = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        Answer page = new Answer();
        // Arguments are bid B1, workzone 8, worksite 7, zone Z1, then 0 and 5000; the reply lists
        // both seeded piles.
        upload.Pilesite("B1", "8", "7", "Z1", 0, 5000, page);
        RespLotPileBean bean = gson.fromJson(page.await(), RespLotPileBean.class);
        assertEquals(200, bean.getCode());
        assertEquals(2, bean.getTotal());
        assertEquals("P-2", bean.getRows().get(1).getPileName());
        assertEquals(18.0, bean.getRows().get(1).getDesignLength(), 1e-9);
        assertEquals("2", bean.getRows().get(1).getSequenceNo());
        // worksiteId was seeded as the string '7' and comes back as Long 7.
        assertEquals(Long.valueOf(7), bean.getRows().get(1).getWorksiteId());
    }

    @Test
    public void unreachableServerReachesOnErrorAndClosedLinkIsRemoved() throws Exception {
        UploadServer upload = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        // A new address replaces the server; nothing listens there.
        int dead;
        // The socket is closed before use, so nothing listens on this port when the request is
        // sent.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        UploadServer moved = configureUpload(dead);
        // A new address makes initUploadServer register a different UploadServer instance, not
        // update the old one.
        assertTrue(moved != upload);
        Answer unreachable = new Answer();
        moved.DownRidPiles("1", unreachable);
        // A refused connection reaches onError, and the message names ConnectException.
        assertTrue(unreachable.awaitError().contains("ConnectException"));

        // Closing the link unregisters it.
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initUploadServer();
        // With the transport set to CLOSE, initUploadServer removes SSM_UPLOAD from the node.
        assertNull(CanBus.Instance().getSsm().get("SSM_UPLOAD"));
    }

    @Test
    public void closedLinkIsUnboundFromBusinessComponent() {
        SysOperator.init("rc-unbind");
        SysOperator.setMachineId("M1");
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
        // CLOSE here is what makes the business component's uploadResult return false below.
        CanBus.Instance().getSsm().initUploadServer();
        PilePointModel pile = new PilePointModel();
        pile.setUUID("u-unbind");
        // Without the link a finished pile is kept for manual upload, not queued for the network.
        assertFalse(((BusinessNode) CanBus.Instance().get("BUSINESS")).getBusinessComponent()
                .uploadResult(new ReportModel(), pile, null));
    }

    /** One answer of an HttpCallback, waited for with a deadline. */
    private static class Answer implements HttpCallback {
        /**
         * Counted down once by whichever callback fires first; data and error are volatile because
         * the callbacks run on another thread.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile String data;
        private volatile String error;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onError(String error) {
            this.error = error;
            done.countDown();
        }

        String await() throws InterruptedException {
            // Fails if no answer arrives within 5 seconds, or if the answer was an error, whose
            // text then appears in the failure message.
            assertTrue("no answer", done.await(5, TimeUnit.SECONDS));
            assertNull("error: " + error, error);
            return data;
        }

        String awaitError() throws InterruptedException {
            assertTrue("no answer", done.await(5, TimeUnit.SECONDS));
            // The inverse of await: it fails if a success arrived instead of an error.
            assertNull("answered: " + data, data);
            return error;
        }
    }
}
