/*
 * Runs the sign-in path end to end against a PlatformServer on a free port, filled with one user,
 * one machine, one terminal and two pile areas. setUp points the upload settings at that server
 * over HTTP and starts the upload server, so the login dialog's requests reach it. The test types
 * the credentials, then steps through the machine, terminal and pile area dialogs in that order.
 * It checks the signed-in state SysOperator reports, the pile area stored in the database, and
 * logout. await idles the main looper between checks so posted work runs before dialogs and toasts
 * are read.
 */
package com.fenrania.xpzpiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.activity.device.UploadDeviceActivity;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * Login from the main screen (behind the licence check) against the platform stand-in: a wrong
 * password is refused; the right one leads through the machine, terminal and pile area lists to
 * a saved, signed-in session that the login page shows; logging out asks for the login again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started fresh in setUp and stopped in tearDown for each test.
     */
    private PlatformServer platform;

    @Before
    public void setUp() throws Exception {
        // Port 0 gives a free port, read back with getPort for the upload settings.
        platform = PlatformServer.start(0, null);
        platform.add(PlatformServer.USERS, "{userName:'op1',password:'secret',projectId:'P1',bidId:'B1',"
                + "bidName:'Bid one',sectName:'Sect one',areaId:'11',areaName:'Area one',siteId:'12',category:'1',"
                + "productKey:'pk',deviceName:'dev1',deviceSecret:'ds'}");
        platform.add(PlatformServer.MACHINES, "{machineid:'7',machinecode:'M-7',machinetype:1,machinemodel:'JG',pipediameter:600}");
        platform.add(PlatformServer.TERMINALS, "{terminalid:'T-3',terminalcode:'TC-3',vendor:1}");
        platform.add(PlatformServer.ZONES, "{pileareaId:'Z1',pileareaName:'Zone one',bidId:'B1',areaId:'11',siteId:'12',"
                + "startMile:'K1+000',endMile:'K1+200',intervalLength:200,arrangementType:1,pileDiameter:600,designNum:40,"
                + "horizontalSpacing:1.5,verticalSpacing:2.5}");
        // Same bid and area as the user but site 99, not the user's 12, so the pile area list
        // offers only Z1.
        platform.add(PlatformServer.ZONES, "{pileareaId:'Z9',pileareaName:'Other site',bidId:'B1',areaId:'11',siteId:'99'}");
        // As the upload device screen stores an HTTP address.
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", platform.getPort());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        // Started after the address and HTTP mode are stored, so it sends to this server.
        CanBus.Instance().getSsm().initUploadServer();
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    /**
     * Checks cond every 20 ms for up to 8 s, idling the main looper before each check. On timeout
     * the failure names what was awaited and the last toast.
     */
    private static void await(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    /**
     * Returns the fragment only while its dialog is showing; a dismissed dialog still held by the
     * fragment manager counts as not shown.
     */
    private static DialogFragment shown(String tag) {
        DialogFragment f = (DialogFragment) BaseApp.activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    /** Waits for the list dialog, checks its row count and taps its first row. */
    private static void pickFirst(String tag, int list, int rows) throws InterruptedException {
        // The row count is checked before the tap, so an extra machine, terminal or pile area
        // fails here with the tag as message.
        await(tag, () -> shown(tag) != null);
        ListView lv = shown(tag).getView().findViewById(list);
        assertEquals(tag, rows, lv.getAdapter().getCount());
        // The row view is built from the adapter and passed as the clicked view, with position and
        // id 0.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
    }

    /**
     * Fills the dialog's fields and taps its login button. The reply comes later, so callers wait
     * with await.
     */
    private static void login(DialogFragment dialog, String user, String password) {
        ((EditText) dialog.getView().findViewById(R.id.et_username_dialog_login)).setText(user);
        ((EditText) dialog.getView().findViewById(R.id.et_password_dialog_login)).setText(password);
        dialog.getView().findViewById(R.id.btn_login_dialog_login).performClick();
    }

    @Test
    public void loginRefusesWrongPasswordAndSignsInThroughTheChoices() throws Exception {
        // Mode 0 means nobody is signed in; after the choices it must be 1.
        assertEquals("nobody signed in", 0, SysOperator.getMode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the main screen put up the login dialog.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = shown("DialogLogin");
        assertNotNull("login dialog shown", dialog);

        // The settings link opens the upload setting, where the platform's address is set.
        dialog.getView().findViewById(R.id.tv_setting_dialog_login).performClick();
        // Only the started intent is checked; the settings screen itself is not run.
        Intent setting = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(UploadDeviceActivity.class.getName(), setting.getComponent().getClassName());

        // A wrong password: the platform's refusal is shown and nobody is signed in.
        login(dialog, "op1", "wrong");
        await("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong user name or password"));
        // The toast carries the HTTP status first, then the platform's text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 401"));
        assertEquals(0, SysOperator.getMode());
        assertNull(SysOperator.getUserName());
        // The platform records no session for the refused login.
        assertTrue(platform.list(PlatformServer.SESSIONS).isEmpty());
        assertNotNull("login dialog stays", shown("DialogLogin"));

        // The right one: machine, terminal and the pile areas of the user's bid, area and site.
        login(dialog, "op1", "secret");
        // Each list has exactly one row: one machine, one terminal, and one pile area once Z9 is
        // left out.
        pickFirst("DialogMachineInfo", R.id.lv_machines_machineinfo, 1);
        pickFirst("DialogDeviceInfoCFG", R.id.rv_WorkSiteLayout, 1);
        pickFirst("DialogWorkSiteList", R.id.lv_PileList, 1);
        // The login dialog closes only after the pile area is chosen.
        await("login dialog closed", () -> shown("DialogLogin") == null);

        // The saved row is the signed-in one.
        assertEquals(1, SysOperator.getMode());
        assertEquals("op1", SysOperator.getUserName());
        // The random code held locally equals the one in the platform's first session record.
        assertEquals(platform.list(PlatformServer.SESSIONS).get(0).get("randomCode").getAsString(), SysOperator.getRandomCode());
        assertEquals("7", SysOperator.getMachineId());
        assertEquals("T-3", SysOperator.getTerminalId());
        assertEquals("Z1", SysOperator.getSiteIntervalId());
        assertEquals("Bid one", SysOperator.getBidName());
        assertEquals("dev1", SysOperator.getDeviceName());
        assertTrue(SysOperator.getLoginTime() > 0);
        // The chosen pile area is stored for the pile screens.
        final PilingZoneModel zone = new PilingZoneModel();
        // Reads the stored pile area by its id; queryReal fills zone from the cursor. When no row
        // is found, zone stays empty and the asserts below fail.
        new PilingZoneDaoImpl().query(new SqlParam.Builder(PilingZoneModel.class)
                .selection("SiteIntervalId = ?", new String[]{"Z1"}).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                zone.fromDdCursor(cursor);
            }

            @Override
            protected void queryEmptyReal(String e) {
            }
        });
        assertEquals("Zone one", zone.getPilingZoneName());
        assertEquals(40, zone.getDesignNum());
        // Each spacing keeps its own direction.
        assertEquals(1.5f, zone.getHSpacing(), 0f);
        assertEquals(2.5f, zone.getVSpacing(), 0f);

        // The login page shows the user; logging out restarts through the splash.
        ProjectManagerActivity project = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        assertEquals("op1", ((EditText) project.findViewById(R.id.userName_cfg)).getText().toString());
        project.findViewById(R.id.btn_loginExit_fragment_cfgLogin).performClick();
        // Logout first asks for confirmation in a tip dialog.
        await("logout tip", () -> shown("DialogTip") != null);
        shown("DialogTip").getView().findViewById(R.id.btn_confirm_tip).performClick();
        // Waits for a started activity, then checks it is the splash.
        await("splash restarted", () -> Shadows.shadowOf(project).peekNextStartedActivity() != null);
        assertEquals(SplashScreenActivity.class.getName(),
                Shadows.shadowOf(project).getNextStartedActivity().getComponent().getClassName());
        // After logout, the mode and the user name are cleared.
        assertEquals(0, SysOperator.getMode());
        assertNull(SysOperator.getUserName());

        // Behind the licence check the main screen asks for the login again.
        Robolectric.buildActivity(MainActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("login asked again", shown("DialogLogin"));
    }
}
