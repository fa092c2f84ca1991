/*
 * Drives the project-management screens under Robolectric against one local database that all
 * tests share. Each database test writes a signed-in SysModel row and a piling zone, with its own
 * random code and zone ids. It then opens ProjectManagerActivity, GeneratePileActivity or
 * PileLibraryActivity and clicks through them. Background work is settled by polling with await,
 * which idles the main looper between checks. File pickers are answered through ShadowActivity
 * results carrying .xls files built by xls. One test calls DropPointManager.dropProcessRect
 * directly to check the rectangle layout on an L-shaped outline.
 */
package com.fenrania.xpzpiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.scan.DropPointManager;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import platform.PlatformServer;

/**
 * Project management as the menu opens it: login page, pile manager (Excel import, platform
 * download, save, generation) and the pile library.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {

    // ------------------------------------------------------------------ helpers

    static void idle() {
        // Runs the tasks queued on the main looper right now, so posted UI updates and callbacks
        // land before the next assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted main-thread work until the condition holds, for at most 8 s. */
    static void await(String what, BooleanSupplier cond) throws InterruptedException {
        // The deadline is wall-clock time, so worker threads keep running while the loop sleeps,
        // and the next idle() runs whatever they posted to the main thread.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            idle();
            // The condition is checked after idling, so one that holds after the first drain
            // returns without any sleep.
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The latest toast goes into the failure message because the screens report
                // refusals by toast, which shows the last thing the screen said.
                fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // A short sleep hands time to worker threads instead of spinning on the looper.
            Thread.sleep(20);
        }
    }

    static void awaitToast(String text) throws InterruptedException {
        // showedToast matches any toast shown since the last ShadowToast.reset(), not only the
        // latest one, so an identical earlier toast also satisfies the wait.
        await("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The shown dialog fragment of the type in the screen's fragment manager. */
    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(Class<T> type) throws InterruptedException {
        // The host is read from the static BaseApp.activity field once, when this is called, so
        // the dialog must belong to the activity held there at that moment.
        FragmentActivity host = BaseApp.activity;
        await(type.getSimpleName(), () -> find(host, type) != null);
        // find is run again to return the match, because the lambda only reports whether one
        // exists; the unchecked cast holds because find only returns instances of type.
        return (T) find(host, type);
    }

    private static Fragment find(FragmentActivity host, Class<?> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // A fragment counts only when its view exists and its dialog is showing, so a dialog
            // still being added or already dismissed is skipped and await keeps polling.
            if (type.isInstance(f) && f.getView() != null && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return f;
            }
        }
        return null;
    }

    /** A user signed in as the login stores it: the SysModel row with State 1. */
    static void signIn(String randomCode, String zoneId) {
        // The tests of a class share the database: a user left signed in is signed out first.
        SysOperator.init(null);
        // A non-null random code after init means a user row is active, and that user is signed
        // out before the new row goes in.
        if (SysOperator.getRandomCode() != null) {
            SysOperator.checkOut();
        }
        // State 1 marks the row as signed in, and the zone id goes into SiteIntervalId, which the
        // project info screen shows as the current zone.
        final SysModel sys = new SysModel();
        sys.setUserName("operator1");
        sys.setRandomCode(randomCode);
        sys.setState(1);
        sys.setLoginTime(1700000000000L);
        sys.setSiteIntervalId(zoneId);
        sys.setBidId("B1");
        sys.setAreaId("11");
        sys.setSiteId("12");
        sys.setMachineId("7");
        // Written with the REPLACE strategy; pileManagerClearsPointsOnZoneChange calls this twice
        // with the same random code to move the user to another zone.
        new SysDaoImpl().insert(new SqlParam.Builder(SysModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                // The row's values come from BaseDBHelper's translation of the model, unlike
                // saveZone, which uses the model's own getContentValues.
                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        });
        // init runs again after the write so SysOperator sees the row just stored; the screens
        // then pick up its zone.
        SysOperator.init(null);
    }

    /**
     * designNum caps how many piles an import may bring in: four rows against 3 are refused.
     * diameter is copied to saved piles, as the 600 and 800 checks show.
     */
    static void saveZone(String id, int designNum, int diameter) {
        final PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(id);
        zone.setPilingZoneName(id);
        zone.setDesignNum(designNum);
        zone.setPileDiameter(diameter);
        new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return zone.getContentValues();
            }
        });
    }

    static List<PilePointModel> pilesOf(String zoneId) {
        // Sorted by Row, then Sequence, so index 0 is the lowest row and sequence; for example P-1
        // (1,1) comes before P-2 (1,2).
        return new PilePointDaoImpl().queryAll(new SqlParam.Builder(PilePointModel.class)
                .selection("SiteIntervalId = ?", new String[]{zoneId}).orderBy("Row ASC,Sequence ASC").build());
    }

    /** An .xls sheet with a header row and the given rows. */
    static File xls(String name, String[]... rows) throws Exception {
        // The name is only a prefix; createTempFile puts its own characters between it and .xls.
        File f = File.createTempFile(name, ".xls");
        WritableWorkbook wb = Workbook.createWorkbook(f);
        WritableSheet sheet = wb.createSheet("s", 0);
        // The header is as wide as the first data row, and the import skips it: the good file's
        // two pile rows and one blank row yield exactly two piles.
        for (int c = 0; c < rows[0].length; c++) {
            sheet.addCell(new Label(c, 0, "h" + c));
        }
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                // Data starts on sheet row 1, below the header. Each row writes its own cells, so
                // an all-empty row still writes empty labels, which the good file uses to show
                // that blank rows are skipped.
                sheet.addCell(new Label(c, r + 1, rows[r][c]));
            }
        }
        // jxl writes the workbook to disk on write, and close must follow.
        wb.write();
        wb.close();
        return f;
    }

    /** Answers the file picker the screen started with the file. */
    static void pick(Activity activity, File file) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // getNextStartedActivityForResult removes the request from the queue, so each pick uses up
        // one opening click; a second pick needs another click first.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Checking for ACTION_GET_CONTENT confirms that the queued request is the file picker and
        // not another screen.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    static void clickRow(ListView list, int position) {
        // The view comes fresh from the adapter, not from the list's visible children;
        // performItemClick only passes it to the listener, and position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Clicks a row of a FileImportAdapter list (the row's container takes the click). */
    static void clickPile(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // This works on a fresh view from getView only because the adapter attaches the
        // container's click listener while it builds the row.
        row.findViewById(R.id.ll_container_importAdapter).performClick();
        idle();
    }

    static String[] pileRow(String row, String seq, String name, String x, String y) {
        // Columns are row, sequence, name, a fixed 1200, x and y, then six fixed numbers. A saved
        // pile's design length reads back as 12.5, the only cell holding that value.
        return new String[]{row, seq, name, "1200", x, y, "3.5", "4.0", "4.5", "12", "10", "12.5"};
    }

    // ------------------------------------------------------------------ tests

    /**
     * Manual mode adds project info and the pile manager. Piles come from an .xls file (bad cells
     * and more piles than the zone's design count refused) and from the platform, and are saved
     * under the signed-in zone; a pile's detail is shown; a download with the platform down fails.
     */
    @Test
    public void pileManagerImportsDownloadsAndSaves() throws Exception {
        signIn("RC-PM", "Z-PM");
        saveZone("Z-PM", 3, 600);
        CanBus.Instance().getStrategy().registeManual();
        // The port is read back with getPort instead of being fixed, and the finally block stops
        // the server even when an assertion fails.
        PlatformServer platform = PlatformServer.start(0, null);
        try {
            // As the upload device screen saves an HTTP address.
            ConfigUtil.getInstance().setUploadSerial("127.0.0.1", platform.getPort());
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
            // initUploadServer runs after both settings are stored so the upload client uses the
            // new address and transport.
            CanBus.Instance().getSsm().initUploadServer();
            platform.add(PlatformServer.PILES, "{pileareaId:'Z-PM',bidId:'B1',workzoneId:11,worksiteId:12,"
                    + "workzoneName:'zone pm',uuid:'u-d1',pileName:'D-1',designX:3000.5,designY:500.25,"
                    + "designLength:12.5,designTopElevation:3.2,mileValue:1200,rowNo:'2',sequenceNo:'5'}");
            // A pile under another zone id: the download must leave it out, so the list ends with
            // one pile.
            platform.add(PlatformServer.PILES, "{pileareaId:'OTHER',bidId:'B1',workzoneId:11,worksiteId:12,"
                    + "uuid:'u-x',pileName:'X-1',designX:1,designY:1,designLength:1,designTopElevation:1,"
                    + "mileValue:1,rowNo:'1',sequenceNo:'1'}");

            ProjectManagerActivity a = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
            ListView rows = a.findViewById(R.id.lv_project_table_cfg);
            // Four rows in manual mode; index 1 opens project info and index 2 the pile manager.
            assertEquals(4, rows.getAdapter().getCount());
            clickRow(rows, 1);
            assertEquals("Z-PM", ((TextView) a.findViewById(R.id.tv_site_interval_projectInfo)).getText().toString());
            clickRow(rows, 2);
            ListView piles = a.findViewById(R.id.lv_piles_fileimport);
            TextView path = a.findViewById(R.id.tv_filepath_fileimport);

            // The second row's sequence is not a number, so the whole file is refused and no pile
            // is listed, not even the valid first row.
            File bad = xls("bad", pileRow("1", "1", "P-1", "100.5", "200.5"), pileRow("1", "x", "P-2", "101", "201"));
            // Four piles against the design count of 3 given to saveZone.
            File many = xls("many", pileRow("1", "1", "P-1", "1", "2"), pileRow("1", "2", "P-2", "1", "2"),
                    pileRow("1", "3", "P-3", "1", "2"), pileRow("1", "4", "P-4", "1", "2"));
            File good = xls("good", pileRow("1", "1", "P-1", "100.5", "200.5"),
                    new String[]{"", "", "", "", "", "", "", "", "", "", "", ""},
                    pileRow("1", "2", "P-2", "101.5", "201.5"));
            // The zone loads in the background; until then opening a file is refused.
            await("zone loaded", () -> {
                // Each poll clicks open. While the zone loads, the click starts no picker and peek
                // stays null; peek leaves the request queued for pick to take.
                a.findViewById(R.id.btn_openfile_fileimport).performClick();
                return Shadows.shadowOf(a).peekNextStartedActivityForResult() != null;
            });
            pick(a, bad);
            assertEquals("桩点文件中格式有误，请核查后再次导入", ShadowToast.getTextOfLatestToast());
            assertEquals(0, piles.getAdapter().getCount());
            // After a refusal the picker must be opened again, since pick used up the last
            // request.
            a.findViewById(R.id.btn_openfile_fileimport).performClick();
            pick(a, many);
            assertEquals("桩点数大于设计基桩数，请核对后再次导入", ShadowToast.getTextOfLatestToast());
            a.findViewById(R.id.btn_openfile_fileimport).performClick();
            pick(a, good);
            assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
            assertEquals(good.getAbsolutePath(), path.getText().toString());
            assertEquals(2, piles.getAdapter().getCount());
            assertEquals("P-2", ((PilePointModel) piles.getAdapter().getItem(1)).getPileName());

            // A pile's detail.
            clickPile(piles, 1);
            // The detail joins row and sequence as 1-2 and shows x with two decimals: 101.5
            // becomes 101.50.
            com.fenrania.xpzpiles.ui.dialog.DialogPileDetail detail = dialog(com.fenrania.xpzpiles.ui.dialog.DialogPileDetail.class);
            assertEquals("P-2", ((EditText) detail.getView().findViewById(R.id.et_pileNo_dialog_import_detailed)).getText().toString());
            assertEquals("1-2", ((EditText) detail.getView().findViewById(R.id.et_pileRow_dialog_import_detailed)).getText().toString());
            assertEquals("101.50", ((EditText) detail.getView().findViewById(R.id.et_designx_dialog_import_detailed)).getText().toString());
            // Cancel closes the detail without changing the list.
            detail.getView().findViewById(R.id.btn_cancel_dialog_import_detailed).performClick();
            idle();

            a.findViewById(R.id.btn_savedata_fileimport).performClick();
            // Both conditions are needed: the success toast was already shown by the import, so on
            // its own it would pass at once, before the background save stored the rows.
            await("saved", () -> ShadowToast.showedToast("导入成功") && pilesOf("Z-PM").size() == 2);
            List<PilePointModel> saved = pilesOf("Z-PM");
            assertEquals("P-1", saved.get(0).getPileName());
            // The file has no diameter; 600 comes from the zone, and 12.5 is the file's last
            // column.
            assertEquals(600, saved.get(1).getPileDiameter());
            assertEquals(101.5, saved.get(1).getDesignX(), 1e-9);
            assertEquals(12.5f, saved.get(1).getDesignLength(), 1e-6);
            // The same file imported and saved again updates the stored points.
            a.findViewById(R.id.btn_openfile_fileimport).performClick();
            pick(a, good);
            // Clearing the import's toast makes the wait below need a toast shown by this second
            // save.
            ShadowToast.reset();
            a.findViewById(R.id.btn_savedata_fileimport).performClick();
            await("saved again", () -> ShadowToast.showedToast("导入成功"));
            // Still two rows: the second save updated the stored points instead of adding copies.
            assertEquals(2, pilesOf("Z-PM").size());

            // From the platform: only the zone's pile replaces the list.
            a.findViewById(R.id.btn_download_fileimport).performClick();
            awaitToast("下载成功");
            // The toast and the list refresh are waited for separately; after the refresh the list
            // holds only the Z-PM pile.
            await("downloaded rows", () -> piles.getAdapter().getCount() == 1);
            PilePointModel down = (PilePointModel) piles.getAdapter().getItem(0);
            assertEquals("D-1", down.getPileName());
            assertEquals("u-d1", down.getUUID());
            // rowNo '2' and sequenceNo '5' arrive as strings and read back as the ints 2 and 5;
            // designLength arrives as dpLength.
            assertEquals(2, down.getRow());
            assertEquals(5, down.getSequence());
            assertEquals(12.5f, down.getDpLength(), 1e-6);

            platform.stop();
            // With the server stopped the request fails, and the list keeps the one downloaded
            // pile.
            a.findViewById(R.id.btn_download_fileimport).performClick();
            awaitToast("请求失败请重试");
            assertEquals(1, piles.getAdapter().getCount());
        } finally {
            platform.stop();
        }
    }

    /** A picker's content URI: the file is read through the resolver and named by it. */
    @Test
    public void pileManagerImportsPickedContent() throws Exception {
        signIn("RC-PC", "Z-PC");
        saveZone("Z-PC", 3, 600);
        CanBus.Instance().getStrategy().registeManual();
        ProjectManagerActivity a = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        clickRow((ListView) a.findViewById(R.id.lv_project_table_cfg), 2);
        await("zone loaded", () -> {
            a.findViewById(R.id.btn_openfile_fileimport).performClick();
            return Shadows.shadowOf(a).peekNextStartedActivityForResult() != null;
        });
        // A downloads-provider content URI has no file path, so the screen must read the bytes and
        // the name through the resolver.
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        ShadowContentResolver resolver = Shadows.shadowOf(a.getContentResolver());
        // The stream is registered before the picker is answered; it holds an .xls with two piles.
        resolver.registerInputStream(uri, new FileInputStream(xls("picked", pileRow("1", "1", "P-1", "100.5", "200.5"),
                pileRow("1", "2", "P-2", "101.5", "201.5"))));
        // The cursor answers the name lookup: moveToFirst reports a row, every column reads
        // piles.xls, and close does nothing.
        resolver.setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "piles.xls";
            }

            @Override
            public void close() {
            }
        });
        ShadowActivity.IntentForResult request = Shadows.shadowOf(a).getNextStartedActivityForResult();
        Shadows.shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_piles_fileimport)).getAdapter().getCount());
    }

    /** Points imported under a zone set after an empty start are cleared when the zone changes. */
    @Test
    public void pileManagerClearsPointsOnZoneChange() throws Exception {
        // The empty zone id means the pile manager first opens with no zone.
        signIn("RC-ZC", "");
        saveZone("Z-C1", 5, 600);
        CanBus.Instance().getStrategy().registeManual();
        ProjectManagerActivity a = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        ListView rows = a.findViewById(R.id.lv_project_table_cfg);
        clickRow(rows, 2);
        ListView piles = a.findViewById(R.id.lv_piles_fileimport);
        // Going back to project info and signing in again between the clicks is how a zone change
        // reaches the pile manager.
        clickRow(rows, 1);
        signIn("RC-ZC", "Z-C1");
        clickRow(rows, 2);
        await("zone loaded", () -> {
            a.findViewById(R.id.btn_openfile_fileimport).performClick();
            return Shadows.shadowOf(a).peekNextStartedActivityForResult() != null;
        });
        // One pile imported under Z-C1.
        pick(a, xls("zone", pileRow("1", "1", "P-1", "100.5", "200.5")));
        assertEquals(1, piles.getAdapter().getCount());
        clickRow(rows, 1);
        // Z-C2 has no zone row; after the switch the list is checked at once, without waiting, and
        // is empty.
        signIn("RC-ZC", "Z-C2");
        clickRow(rows, 2);
        assertEquals(0, piles.getAdapter().getCount());
    }

    /**
     * The generator opened from the pile manager: zone vertices from an .xls file (a second file
     * replaces them), a rectangle layout with the spacing dialog (empty spacing refused), and the
     * piles saved under the zone.
     */
    @Test
    public void generatedPilesAreSaved() throws Exception {
        signIn("RC-GEN", "Z-GEN");
        // Design count 0 with diameter 800: all 63 generated piles are saved, so a count of 0 puts
        // no cap on generation.
        saveZone("Z-GEN", 0, 800);
        CanBus.Instance().getStrategy().registeManual();
        ProjectManagerActivity pm = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        clickRow((ListView) pm.findViewById(R.id.lv_project_table_cfg), 2);
        await("zone loaded", () -> {
            // The loop clicks until a started intent carries the PILINGZONE extra, which shows the
            // zone has loaded; the click after it opens the screen used below.
            pm.findViewById(R.id.btn_generate_fileimport).performClick();
            Intent i = Shadows.shadowOf(pm).getNextStartedActivity();
            return i != null && i.getParcelableExtra("PILINGZONE") != null;
        });
        pm.findViewById(R.id.btn_generate_fileimport).performClick();
        Intent open = Shadows.shadowOf(pm).getNextStartedActivityForResult().intent;
        // The generator is the target of the request opened by the pile manager.
        assertEquals(GeneratePileActivity.class.getName(), open.getComponent().getClassName());

        // Built from the captured intent, so the generator gets the zone the pile manager passed;
        // its name shows Z-GEN because saveZone names the zone after its id.
        GeneratePileActivity g = Robolectric.buildActivity(GeneratePileActivity.class, open).setup().get();
        assertEquals("Z-GEN", ((EditText) g.findViewById(R.id.file_name_generate)).getText().toString());
        g.findViewById(R.id.btn_rect_generate).performClick();
        // With no outline imported yet, the rectangle layout is refused with the vertex-count
        // toast.
        assertEquals("夯区顶点不可少于3", ShadowToast.getTextOfLatestToast());

        g.findViewById(R.id.btn_drop_import_generate).performClick();
        // A U-shaped zone, 12 x 12 with a 4 m wide notch from y = 4 up.
        File area = xls("area", new String[]{"1", "0", "0"}, new String[]{"2", "12", "0"},
                new String[]{"3", "12", "12"}, new String[]{"4", "8", "12"}, new String[]{"5", "8", "4"},
                new String[]{"6", "4", "4"}, new String[]{"7", "4", "12"}, new String[]{"8", "0", "12"});
        // Each vertex row holds an index, then x, then y.
        pick(g, area);
        // A second import replaces the outline rather than adding to it.
        g.findViewById(R.id.btn_drop_import_generate).performClick();
        pick(g, area);
        // Eight rows after two imports of eight vertices: the outline was replaced, not doubled to
        // 16.
        assertEquals(8, ((ListView) g.findViewById(R.id.lv_dropPolygon_generate)).getAdapter().getCount());

        g.findViewById(R.id.btn_rect_generate).performClick();
        // The rectangle button now opens the spacing dialog, because the outline has at least
        // three vertices.
        com.fenrania.xpzpiles.ui.dialog.DialogZoneInterval spacing = dialog(com.fenrania.xpzpiles.ui.dialog.DialogZoneInterval.class);
        EditText h = spacing.getView().findViewById(R.id.et_horizontial_zoneInterval_dialog);
        EditText v = spacing.getView().findViewById(R.id.et_vertical_zoneInterval_dialog);
        h.setText("");
        v.setText("");
        spacing.getView().findViewById(R.id.btn_confrim_zoneInterval_dialog).performClick();
        // Both fields are empty, so the confirm is refused with the empty-field toast; the same
        // field views are used for the retry.
        assertEquals(g.getString(R.string.toast_empty), ShadowToast.getTextOfLatestToast());
        h.setText("1.5");
        v.setText("1.5");
        spacing.getView().findViewById(R.id.btn_confrim_zoneInterval_dialog).performClick();
        ListView piles = g.findViewById(R.id.add_point_atimport_generate);
        // At 1.5 m spacing: six columns of 9 in the arms, and 3 x 3 between them below the notch.
        await("piles generated", () -> piles.getAdapter().getCount() == 63);
        // The count is kept once the wait passes and is compared with the stored rows after
        // saving.
        int generated = piles.getAdapter().getCount();
        PilePointModel first = (PilePointModel) piles.getAdapter().getItem(0);
        assertTrue(first.getPileName().startsWith("A"));
        // The x range 0 to 12 is the outline's width, so the first pile lies inside it.
        assertTrue(first.getDesignX() >= 0 && first.getDesignX() <= 12);

        g.findViewById(R.id.create_homework_generate).performClick();
        // Saving runs in the background and ends by finishing the generator, so the wait watches
        // isFinishing.
        await("saved", () -> g.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(g).getResultCode());
        List<PilePointModel> saved = pilesOf("Z-GEN");
        assertEquals(generated, saved.size());
        // The first saved pile carries the zone's 800 diameter and has a UUID set.
        assertEquals(800, saved.get(0).getPileDiameter());
        assertNotNull(saved.get(0).getUUID());
    }

    /** An L-shaped zone at 2 m spacing: the piles on the top edge of its lower arm are laid out too. */
    @Test
    public void generationKeepsPilesOnAnInnerTopEdge() {
        final List<String> drops = new ArrayList<>();
        // Outline: 4 wide up to y = 2, then 2 wide up to y = 4, with spacing 2 both ways. Grid
        // points lying inside or on the border are kept: all three at y = 0 and at y = 2,
        // including (4,2) on the lower arm's top edge, and at y = 4 only x 0 and 2, since (4,4)
        // lies outside.
        DropPointManager.dropProcessRect(new Point2D[]{new Point2D(0, 0), new Point2D(4, 0), new Point2D(4, 2),
                new Point2D(2, 2), new Point2D(2, 4), new Point2D(0, 4)}, 2, 2, (w, h, x, y) -> drops.add(x + "," + y));
        // Expected order is row by row upward, with x increasing within a row; only x and y of
        // each callback are recorded.
        assertEquals(Arrays.asList("0.0,0.0", "2.0,0.0", "4.0,0.0", "0.0,2.0", "2.0,2.0", "4.0,2.0",
                "0.0,4.0", "2.0,4.0"), drops);
    }

    /**
     * The pile library: pages of 20 in Row/Sequence order with the page bounds, a search by name,
     * and the chosen pile returned with its edited detail; an emptied field in the detail is refused.
     */
    @Test
    public void pileLibraryPagesSearchesAndReturnsChosenPile() throws Exception {
        signIn("RC-LIB", "Z-LIB");
        // The design count of 45 matches the 45 piles inserted below.
        saveZone("Z-LIB", 45, 600);
        for (int i = 0; i < 45; i++) {
            final PilePointModel p = new PilePointModel();
            p.setSiteIntervalId("Z-LIB");
            p.setPileName("L-" + i);
            // Row i/10 and sequence i%10 make the Row/Sequence order the insertion order; for
            // example i = 33 gives row 3, sequence 3, name L-33 and x 1033.
            p.setRow(i / 10);
            p.setSequence(i % 10);
            p.setDesignX(1000 + i);
            p.setDesignY(2000 + i);
            p.setPileDiameter(377);
            p.setUUID("ul" + i);
            new PilePointDaoImpl().insert(new SqlParam.Builder(PilePointModel.class).build(), Strategy.NULL, new InsertCallback() {
                @Override
                public ContentValues insertReal(int n) {
                    return p.getContentValues();
                }
            });
        }
        PileLibraryActivity a = Robolectric.buildActivity(PileLibraryActivity.class).setup().get();
        ListView piles = a.findViewById(R.id.lv_pile_pileArea_library);
        TextView page = a.findViewById(R.id.tv_pile_page_library);
        // 45 piles at 20 a page give 3 pages of 20, 20 and 5.
        await("page 1", () -> page.getText().toString().equals("第1页/共3页"));
        assertEquals(20, piles.getAdapter().getCount());
        assertEquals("L-0", ((PilePointModel) piles.getAdapter().getItem(0)).getPileName());

        a.findViewById(R.id.btn_pile_nextpage_library).performClick();
        await("page 2", () -> page.getText().toString().startsWith("第2页"));
        assertEquals("L-20", ((PilePointModel) piles.getAdapter().getItem(0)).getPileName());
        a.findViewById(R.id.btn_pile_nextpage_library).performClick();
        await("page 3", () -> page.getText().toString().startsWith("第3页"));
        assertEquals(5, piles.getAdapter().getCount());
        a.findViewById(R.id.btn_pile_nextpage_library).performClick();
        // Next on the last page is refused with a toast, and the label stays on page 3.
        awaitToast("请输入正确页码");
        assertTrue(page.getText().toString().startsWith("第3页"));

        EditText query = a.findViewById(R.id.et_pile_querycontent_library);
        a.findViewById(R.id.btn_pile_query_library).performClick();
        // A query with no text is refused before any search runs.
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
        ((org.angmarch.views.NiceSpinner) a.findViewById(R.id.ns_pile_querycondition_library)).performItemSelected(1);
        query.setText("L-33");
        a.findViewById(R.id.btn_pile_query_library).performClick();
        // A search result shows page 0 in the label and lists the single match, L-33.
        await("search", () -> page.getText().toString().startsWith("第0页"));
        assertEquals(1, piles.getAdapter().getCount());

        clickPile(piles, 0);
        com.fenrania.xpzpiles.ui.dialog.DialogPileDetail detail = dialog(com.fenrania.xpzpiles.ui.dialog.DialogPileDetail.class);
        EditText x = detail.getView().findViewById(R.id.et_designx_dialog_import_detailed);
        // The stored x of 1033 is shown with two decimals.
        assertEquals("1033.00", x.getText().toString());
        x.setText("");
        detail.getView().findViewById(R.id.btn_confirm_dialog_import_detailed).performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        // The emptied field is refused and the library stays open.
        assertFalse(a.isFinishing());
        x.setText("1033.5");
        ((EditText) detail.getView().findViewById(R.id.et_cooiletop_dialog_import_detailed)).setText("0.8");
        detail.getView().findViewById(R.id.btn_confirm_dialog_import_detailed).performClick();
        idle();
        // A valid confirm finishes the library with RESULT_OK and puts the chosen pile in the
        // extra keyed PileLibraryActivity.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        PilePointModel chosen = Shadows.shadowOf(a).getResultIntent().getParcelableExtra("PileLibraryActivity");
        assertEquals("L-33", chosen.getPileName());
        assertEquals(1033.5, chosen.getDesignX(), 1e-9);
        assertEquals(0.8f, chosen.getCooileTop(), 1e-6);
        // The diameter left as it was keeps its millimetres.
        assertEquals(377, chosen.getPileDiameter());
    }
}
