/*
 * Drives the result query screen, its result detail dialog and the menu's upload screen through
 * Robolectric, against a database that all tests of the class share. Each test first writes rows
 * with record and process, then builds the activity and picks a zone row found by zoneRow. Lists
 * and labels fill asynchronously, so the tests wait with the imported await helpers before reading
 * adapters, label texts and toasts. Sign-in state and the IoT and upload links are set through
 * ProjectManagerTest.signIn, ConfigUtil and the CanBus server manager before the screen that reads
 * them is built. Uploads are checked on a local MQTT broker, and downloads by reading rows back
 * through the DAOs.
 */
package com.fenrania.xpzpiles.ui.activity;

import static com.fenrania.xpzpiles.ui.activity.ProjectManagerTest.await;
import static com.fenrania.xpzpiles.ui.activity.ProjectManagerTest.awaitToast;
import static com.fenrania.xpzpiles.ui.activity.ProjectManagerTest.clickRow;
import static com.fenrania.xpzpiles.ui.activity.ProjectManagerTest.dialog;
import static com.fenrania.xpzpiles.ui.activity.ProjectManagerTest.idle;
import static com.fenrania.xpzpiles.ui.activity.ProjectManagerTest.saveZone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.ui.dialog.DialogResult;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Result query with results recorded as the piling process records them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultQueryTest {

    /** A result row as WorkShop writes it. */
    static void record(String zone, String pile, String uuid, long sinkeTime) {
        // Builds a complete result row whose sink start is one minute before sinkeTime; the screen
        // lists rows newest first by this time, so distinct values give a known order.
        final ResultModel r = new ResultModel();
        r.setSiteIntervalId(zone);
        r.setPileNo(pile);
        r.setUUID(uuid);
        r.setMachineId("7");
        r.setTerminalId("T1");
        r.setSinksTime(sinkeTime - 60000);
        r.setSinkeTime(sinkeTime);
        r.setLiftaTime(180000);
        r.setCementVolume(1.5f);
        r.setPileDepth(-8.5f);
        r.setPileDiameter(600);
        // Three λ-separated numbers; the upload test later finds the first one as currentX 100.5
        // in the published JSON.
        r.setActualloc("100.5λ200.5λ3.5");
        r.setDesignloc("100λ200λ3");
        r.setStatus("0");
        r.setConclusion("");
        // Inserts with Strategy.REPLACE; the callback ignores the index i and hands over this
        // single row's ContentValues.
        new ResultDaoImpl().insert(new SqlParam.Builder(ResultModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return r.getContentValues();
            }
        });
    }

    /**
     * Adds one process row tied to a result only by uuid; the pile name is fixed to R-1, so
     * several rows for one uuid differ only by their time.
     */
    static void process(String uuid, long time) {
        final PilingProcessModel p = new PilingProcessModel();
        p.setUUID(uuid);
        p.setPileName("R-1");
        p.setTimetemp(time);
        p.setOffsetZ(-2f);
        new PilingProcessDaoImpl().insert(new SqlParam.Builder(PilingProcessModel.class).build(), Strategy.NULL, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return p.getContentValues();
            }
        });
    }

    /**
     * Reads every process row in the database; the clear and download tests poll it until one
     * uuid's rows are gone.
     */
    static List<PilingProcessModel> processes() {
        return new PilingProcessDaoImpl().queryAll(new SqlParam.Builder(PilingProcessModel.class).build());
    }

    /** The zone list row of a zone (the tests of this class share the database). */
    static int zoneRow(ListView zones, String id) {
        // Searches by zone id rather than position because zones saved by other tests stay in the
        // shared database and shift the rows; an absent id fails the test.
        for (int i = 0; i < zones.getAdapter().getCount(); i++) {
            if (id.equals(((PilingZoneModel) zones.getAdapter().getItem(i)).getSiteIntervalId())) {
                return i;
            }
        }
        throw new AssertionError("no zone " + id);
    }

    /** Pages of 20 newest first, the page bound, a name search and another zone picked. */
    @Test
    public void queryPagesByZoneAndName() throws Exception {
        // Two zones, so that switching zone later can be checked to replace the rows.
        saveZone("Z-A", 0, 600);
        saveZone("Z-B", 0, 600);
        // Twenty-five rows one second apart make A-24 the newest. Page 1 then holds A-24 down to
        // A-5 (20 rows) and page 2 holds A-4 down to A-0 (5 rows).
        for (int i = 0; i < 25; i++) {
            record("Z-A", "A-" + i, "ua" + i, 1700000000000L + i * 1000L);
        }
        record("Z-B", "B-0", "ub0", 1700000000000L);
        record("Z-B", "B-1", "ub1", 1700000001000L);

        ResultQueryActivity a = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
        ListView results = a.findViewById(R.id.lv_result_resultQuery);
        TextView page = a.findViewById(R.id.tv_page_resultQuery);
        ListView zones = a.findViewById(R.id.lv_pilingZone_resultQuery);
        clickRow(zones, zoneRow(zones, "Z-A"));
        // The label gives the current page and the page count: 25 rows at 20 per page make 2
        // pages.
        await("page 1", () -> page.getText().toString().equals("第1页/共2页"));
        assertEquals(20, results.getAdapter().getCount());
        assertEquals("A-24", ((ResultModel) results.getAdapter().getItem(0)).getPileNo());
        a.findViewById(R.id.btn_nextpage_resultQuery).performClick();
        await("page 2", () -> page.getText().toString().startsWith("第2页"));
        assertEquals(5, results.getAdapter().getCount());
        assertEquals("A-4", ((ResultModel) results.getAdapter().getItem(0)).getPileNo());
        // Next from the last page is refused with a toast and the page stays put.
        a.findViewById(R.id.btn_nextpage_resultQuery).performClick();
        awaitToast("请输入正确页码");
        a.findViewById(R.id.btn_lastpage_resultQuery).performClick();
        await("page 1 again", () -> page.getText().toString().startsWith("第1页"));

        EditText condition = a.findViewById(R.id.et_condition_resultQuery);
        // With the condition spinner on its first entry the text is read as a page number, so "x"
        // is rejected at once and the toast can be asserted without waiting.
        condition.setText("x");
        a.findViewById(R.id.btn_query_resultQuery).performClick();
        assertEquals("请输入正确页码格式", ShadowToast.getTextOfLatestToast());
        ((NiceSpinner) a.findViewById(R.id.ns_condition_resultQuery)).performItemSelected(1);
        condition.setText("A-7");
        a.findViewById(R.id.btn_query_resultQuery).performClick();
        await("by name", () -> page.getText().toString().startsWith("第0页"));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("ua7", ((ResultModel) results.getAdapter().getItem(0)).getUUID());

        // B-1 is one second newer than B-0, so it must come first once zone B is loaded.
        clickRow(zones, zoneRow(zones, "Z-B"));
        // The rows and the page label are set by separate loads: wait for both.
        await("zone B", () -> results.getAdapter().getCount() == 2 && page.getText().toString().equals("第1页/共1页"));
        assertEquals("B-1", ((ResultModel) results.getAdapter().getItem(0)).getPileNo());
    }

    /**
     * A result's detail; upload refused before login and without the IoT link; with the link set
     * as the IoT device screen saves it, the full upload sends the result's process rows and then
     * the result to the broker; the download clears the process rows and fetches the result back
     * from the platform.
     */
    @Test
    public void detailUploadAndDelete() throws Exception {
        // An empty first argument leaves no login, which is the first thing the upload checks.
        ProjectManagerTest.signIn("", "Z-U");
        saveZone("Z-U", 0, 600);
        record("Z-U", "R-1", "uu1", 1700000000000L);
        process("uu1", 1700000000000L);
        process("uu1", 1700000001000L);

        ResultQueryActivity a = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
        ListView results = a.findViewById(R.id.lv_result_resultQuery);
        clickRow((ListView) a.findViewById(R.id.lv_pilingZone_resultQuery),
                zoneRow(a.findViewById(R.id.lv_pilingZone_resultQuery), "Z-U"));
        await("rows", () -> results.getAdapter().getCount() == 1);

        clickRow(results, 0);
        View v = dialog(DialogResult.class).getView();
        assertEquals("R-1", ((TextView) v.findViewById(R.id.tv_PileName)).getText().toString());
        // The diameter of 600 is shown as 0.6, and the cement volume of 1.5 is shown with two
        // decimals as 1.50.
        assertEquals("0.6", ((TextView) v.findViewById(R.id.tv_PileDiameter)).getText().toString());
        assertEquals("1.50", ((TextView) v.findViewById(R.id.tv_Grouting)).getText().toString());
        v.findViewById(R.id.btn_upload).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        idle();

        // The user is logged in now, but the IoT link is closed and the server manager has been
        // re-initialised from that config, so the upload stops at the closed-link toast.
        ProjectManagerTest.signIn("RC-U", "Z-U");
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initIotServer();
        clickRow(results, 0);
        dialog(DialogResult.class).getView().findViewById(R.id.btn_upload).performClick();
        awaitToast("当前上传未打开");

        List<String> received = new CopyOnWriteArrayList<>();
        MqttClient broker = new MqttClient("tcp://127.0.0.1:1883", "resultQueryTest" + System.nanoTime(), new MemoryPersistence());
        broker.connect();
        try {
            // Subscribing to # collects every topic as "topic payload" text. The list is
            // copy-on-write because the paho callback thread adds to it while the test thread
            // streams over it.
            broker.subscribe("#", (topic, msg) -> received.add(topic + " " + new String(msg.getPayload(), "UTF-8")));
            // Robolectric binds no service by itself: the paho service is bound as the system would.
            MqttService service = Robolectric.setupService(MqttService.class);
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class),
                    service.onBind(new Intent()));
            // These are the settings the IoT device screen would save; initIotServer rebuilds the
            // IoT server from them.
            ConfigUtil.getInstance().setIotSerial("127.0.0.1", 1883);
            ConfigUtil.getInstance().setIotProductId("prod1");
            ConfigUtil.getInstance().setIotDeviceName("dev1");
            ConfigUtil.getInstance().setIotDevicePsk("psk1");
            ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.MQTT);
            CanBus.Instance().getSsm().initIotServer();

            // The screen opened again takes the link it finds.
            a = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
            ListView again = a.findViewById(R.id.lv_result_resultQuery);
            clickRow((ListView) a.findViewById(R.id.lv_pilingZone_resultQuery),
                    zoneRow(a.findViewById(R.id.lv_pilingZone_resultQuery), "Z-U"));
            await("rows", () -> again.getAdapter().getCount() == 1);
            clickRow(again, 0);
            // btn_upload_result is the full upload, a different button from the btn_upload used
            // above.
            dialog(DialogResult.class).getView().findViewById(R.id.btn_upload_result).performClick();
            // The wait counts exactly two property/post messages for uu1, one for each process row
            // inserted, besides the single result/post message.
            await("result published", () -> received.stream().anyMatch(m -> m.contains("result/post") && m.contains("uu1")));
            await("both process rows published",
                    () -> received.stream().filter(m -> m.contains("property/post") && m.contains("uu1")).count() == 2);
            String result = received.stream().filter(m -> m.contains("result/post")).findFirst().get();
            // params is the result as escaped JSON text inside the envelope.
            String params = result.replace("\\", "");
            assertTrue(result, params.contains("\"pileName\":\"R-1\"") && params.contains("\"currentX\":100.5"));
        } finally {
            broker.disconnect();
        }

        // Download: the process rows are cleared and the platform's record of the result comes back
        // into the local row.
        PlatformServer platform = PlatformServer.start(0, null);
        try {
            // Single-quoted JSON-like record. The assertions expect its liftaTime of 120 to come
            // back locally as 120000, and its pileDepth of 12.5 to replace the recorded -8.5.
            platform.add(PlatformServer.RESULTS, "{'uuid':'uu1','pileName':'R-1','machineId':'7','pileDepth':12.5,"
                    + "'cementVolume':2.25,'sinkStime':'2023-11-14 22:10:00','sinkEtime':'2023-11-14 22:11:30','sinkAtime':90,"
                    + "'liftsTime':'2023-11-14 22:11:30','lifteTime':'2023-11-14 22:13:30','liftaTime':120,'pileTime':210}");
            ConfigUtil.getInstance().setUploadSerial("127.0.0.1", platform.getPort());
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
            CanBus.Instance().getSsm().initUploadServer();
            ListView last = a.findViewById(R.id.lv_result_resultQuery);
            clickRow(last, 0);
            dialog(DialogResult.class).getView().findViewById(R.id.btn_down_result).performClick();
            // The clearing and the fetch are awaited separately because each one finishes
            // asynchronously.
            await("process rows deleted", () -> processes().isEmpty());
            await("result fetched back", () -> {
                List<ResultModel> rows = new ResultDaoImpl().queryAll(new SqlParam.Builder(ResultModel.class)
                        .selection("UUID = ?", new String[]{"uu1"}).build());
                return rows.size() == 1 && rows.get(0).getPileDepth() == 12.5f && rows.get(0).getCementVolume() == 2.25f
                        && rows.get(0).getLiftaTime() == 120000;
            });
        } finally {
            platform.stop();
        }
    }

    /**
     * The clear action of a result's detail deletes that result's process rows only; the detail
     * keeps its record when the screen turns.
     */
    @Test
    public void clearDeletesOnlyTheResultsProcessRows() throws Exception {
        // Two results with one process row each, so deleting one uuid's rows can be told apart
        // from deleting all of them.
        ProjectManagerTest.signIn("RC-C", "Z-C");
        saveZone("Z-C", 0, 600);
        record("Z-C", "C-1", "uc1", 1700000000000L);
        record("Z-C", "C-2", "uc2", 1700000001000L);
        process("uc1", 1700000000000L);
        process("uc2", 1700000001000L);
        org.robolectric.android.controller.ActivityController<ResultQueryActivity> c = Robolectric.buildActivity(ResultQueryActivity.class).setup();
        ResultQueryActivity a = c.get();
        ListView zones = a.findViewById(R.id.lv_pilingZone_resultQuery);
        ListView results = a.findViewById(R.id.lv_result_resultQuery);
        clickRow(zones, zoneRow(zones, "Z-C"));
        await("rows", () -> results.getAdapter().getCount() == 2);
        // Newest first: row 1 is C-1.
        clickRow(results, 1);
        // btn_print is the detail dialog's clear action; after it runs, uc2's row must still be
        // present.
        dialog(DialogResult.class).getView().findViewById(R.id.btn_print).performClick();
        await("C-1 cleared", () -> processes().stream().noneMatch(p -> "uc1".equals(p.getUUID())));
        assertEquals(1, processes().stream().filter(p -> "uc2".equals(p.getUUID())).count());
        clickRow(results, 0);
        dialog(DialogResult.class).getView().findViewById(R.id.btn_print).performClick();
        await("C-2 cleared", () -> processes().stream().noneMatch(p -> "uc2".equals(p.getUUID())));
        // Turning the screen with a detail open shows the same record again.
        clickRow(results, 1);
        // recreate rebuilds the activity as a rotation does; the dialog found afterwards must
        // still show C-1, the row clicked before.
        c.recreate();
        assertEquals("C-1", ((TextView) dialog(DialogResult.class).getView().findViewById(R.id.tv_PileName)).getText().toString());
    }

    /** The upload screen of the menu lists the signed-in zone's results and shows one's detail. */
    @Test
    public void uploadScreenListsZoneResults() throws Exception {
        ProjectManagerTest.signIn("RC-UP", "Z-UP");
        record("Z-UP", "UP-1", "uup1", 1700000000000L);
        // Z-OTHER's row must not be listed, because the screen filters by the signed-in zone.
        record("Z-OTHER", "O-1", "uo1", 1700000000000L);
        org.robolectric.android.controller.ActivityController<UpLoadActivity> c = Robolectric.buildActivity(UpLoadActivity.class).setup();
        UpLoadActivity a = c.get();
        ListView results = a.findViewById(R.id.lv_ResultList);
        await("rows", () -> results.getAdapter().getCount() == 1);
        assertEquals("UP-1", ((ResultModel) results.getAdapter().getItem(0)).getPileNo());
        clickRow(results, 0);
        View v = dialog(com.fenrania.xpzpiles.ui.dialog.DialogDropResult.class).getView();
        assertEquals("UP-1", ((TextView) v.findViewById(R.id.tv_drop_name_resultDropDialog)).getText().toString());
        // The pile depth of -8.5 is shown without its sign as 8.50m, and the diameter of 600 is
        // shown as a 0.30m radius.
        assertEquals("8.50m", ((TextView) v.findViewById(R.id.tv_drop_allSettlement_resultDropDialog)).getText().toString());
        assertEquals("0.30m", ((TextView) v.findViewById(R.id.tv_drop_radius)).getText().toString());
        // Turning the screen recreates the screen with the dialog shown.
        c.recreate();
        // After recreation the dialog must belong to the new activity instance returned by
        // c.get().
        assertTrue(dialog(com.fenrania.xpzpiles.ui.dialog.DialogDropResult.class).getActivity() == c.get());
        assertEquals("UP-1", ((TextView) dialog(com.fenrania.xpzpiles.ui.dialog.DialogDropResult.class).getView()
                .findViewById(R.id.tv_drop_name_resultDropDialog)).getText().toString());
    }
}
