/*
 * Drives the main screen's menu dialog in Robolectric, checking each entry's started activity and
 * the administrator password dialog for upload, calibration and exit. Every step goes through
 * helpers that idle the main looper and then look up dialogs by fragment tag. The steps depend on
 * their order: the administrator flag stays false until the correct password is entered during
 * upload, and calibration relies on that flag already being set.
 */
package com.fenrania.xpzpiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Behind the licence check: each entry of the main screen's menu opens its screen; upload,
 * calibration and exit first ask for the administrator password, and a wrong one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Activity under test, shared with the helpers.
     */
    private MainActivity main;

    /**
     * Returns null when there is no fragment with this tag, it has no dialog, or its dialog is not
     * showing. A dismissed fragment that is still registered therefore counts as closed.
     */
    private DialogFragment shown(String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    /** Opens the menu and taps one entry. */
    private void choose(int entry) {
        main.findViewById(R.id.btn_menu_main).performClick();
        // Idling inside shown lets the menu fragment commit before the lookup.
        DialogFragment menu = shown("DialogMenu");
        assertNotNull("menu shown", menu);
        menu.getView().findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
        // Each entry must dismiss the menu, otherwise the next choose would find the old dialog.
        assertNull("menu closed", shown("DialogMenu"));
    }

    private Intent opened(Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the intent, so later null checks mean nothing has
        // started since this call.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Types into the password field and confirms, then idles so the resulting toast, dismissal or
     * activity start is visible.
     */
    private void password(DialogFragment admin, String text) {
        ((EditText) admin.getView().findViewById(R.id.et_pwd_admin)).setText(text);
        admin.getView().findViewById(R.id.btn_confirm_admin).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuEntriesOpenTheirScreensBehindTheAdministratorCheck() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag is static and outlives earlier tests, so it is reset before any password check.
        BaseApp.isAdministrator = false;

        choose(R.id.btn_ProjectManagement);
        Intent project = opened(ProjectManagerActivity.class);
        choose(R.id.btn_ImportFile);
        Intent importFile = opened(NewProjectActivity.class);
        choose(R.id.btn_setting);
        Intent setting = opened(SettingActivity.class);

        // Exit asks for the password: empty and wrong ones are refused and the app keeps running.
        choose(R.id.btn_exit);
        DialogFragment admin = shown("DialogAdministrator");
        assertNotNull("administrator check shown", admin);
        // An empty password and a wrong one each raise their own toast. The dialog stays open and
        // neither the flag, a started activity nor finishing changes.
        password(admin, "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        password(admin, "123456");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseApp.isAdministrator);
        assertNotNull("still asking", shown("DialogAdministrator"));
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        admin.getView().findViewById(R.id.btn_cancel_admin).performClick();
        assertNull(shown("DialogAdministrator"));

        // Upload: the wrong password opens nothing, the administrator's opens the screen.
        choose(R.id.btn_UpData);
        admin = shown("DialogAdministrator");
        password(admin, "000000");
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        // String.valueOf turns the stored administrator password into the typed text. After it,
        // the dialog closes and the upload screen starts.
        password(admin, String.valueOf(BaseApp.AdministratorPwd));
        assertNull(shown("DialogAdministrator"));
        Intent upload = opened(ResultQueryActivity.class);
        assertTrue(BaseApp.isAdministrator);

        // Once signed in as administrator, calibration opens without asking again.
        choose(R.id.btn_Calibration);
        // No dialog appears because the flag set during upload is still true.
        assertNull(shown("DialogAdministrator"));
        Intent calibration = opened(CalibrationActivity.class);

        // Each screen starts.
        for (Intent i : new Intent[]{project, importFile, setting, upload, calibration}) {
            // Builds each captured intent's activity, passing the intent, so each screen sees the
            // extras the menu sent.
            Activity a = Robolectric.buildActivity(activityClass(i), i).setup().get();
            assertFalse(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    /**
     * Class.forName returns Class<?>, so the cast is unchecked. A missing class becomes an
     * AssertionError, which keeps checked exceptions out of the test's signature.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
