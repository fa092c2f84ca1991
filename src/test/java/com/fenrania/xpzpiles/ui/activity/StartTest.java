package com.fenrania.xpzpiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.tj.cn.commonutils.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * The app's start: BaseApp, then the splash, which checks the stored registration code. Without a
 * valid one it opens RegActivity, which refuses codes that do not check out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** RFC 4648 Base32 of the bytes, the form a registration code is typed in. */
    private static String base32(byte[] data) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder sb = new StringBuilder();
        int buffer = 0, bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xFF);
            bits += 8;
            while (bits >= 5) {
                sb.append(alphabet.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) sb.append(alphabet.charAt((buffer << (5 - bits)) & 31));
        return sb.toString();
    }

    private static String register(RegActivity reg, String code) {
        ((EditText) reg.findViewById(R.id.etcode1)).setText(code);
        reg.findViewById(R.id.btnReg).performClick();
        return ((TextView) reg.findViewById(R.id.tvRegInfo)).getText().toString();
    }

    @Test
    public void withoutAValidKeyTheSplashOpensRegistrationWhichRefusesBadCodes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        File key = new File(AppEnvironment.getKeyPath());
        assertFalse(key.exists());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RegActivity.class.getName(), next.getComponent().getClassName());
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, next).setup().get();
        assertEquals("a1b2c3d4e5f60718", ((TextView) reg.findViewById(R.id.tvdevCode)).getText().toString());

        assertEquals("无效的注册码!", register(reg, ""));
        assertEquals("无效的注册码!", register(reg, "ABCDE-12345-FGHIJ"));
        // Well formed (a date of 2099-12-31 and a signature's length) but not signed by the maker.
        byte[] forged = new byte[4 + 72];
        int date = 20991231;
        forged[0] = (byte) (date >>> 24);
        forged[1] = (byte) (date >>> 16);
        forged[2] = (byte) (date >>> 8);
        forged[3] = (byte) date;
        byte[] sig = new byte[72];
        new Random(8).nextBytes(sig);
        System.arraycopy(sig, 0, forged, 4, sig.length);
        assertEquals("无效的注册码!", register(reg, base32(forged)));
        assertFalse("nothing stored", key.exists());

        // Back leaves registration without a result, and the splash closes without the main screen.
        reg.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(reg.isFinishing());
        Shadows.shadowOf(splash).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }

    /**
     * The splash trusts only the stored code: a stored code that does not check out opens
     * registration again, and an OK from registration without a valid stored code opens nothing.
     */
    @Test
    public void storedCodeIsCheckedAgain() throws Exception {
        File key = new File(AppEnvironment.getKeyPath());
        key.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(key)) {
            out.write("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAA".getBytes());
        }
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(RegActivity.class.getName(), next.getComponent().getClassName());

        Shadows.shadowOf(splash).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }
}
