package com.fenrania.xpzpiles.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.byteHelper.SerialKeyGenerator;
import com.fenrania.xpzpiles.R;

import java.io.File;
import java.io.FileInputStream;

/**
 * Launcher. Checks the stored registration code; without a valid one it opens RegActivity, with
 * one it starts the bus and opens the main screen.
 */
public class SplashScreenActivity extends MyBaseActivity {
    private static final String TAG = "SplashScreenActivity";
    private static final int REQ_CODE_REG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (isRegistered()) {
            startMain();
        } else {
            startActivityForResult(new Intent(this, RegActivity.class), REQ_CODE_REG);
        }
    }

    /**
     * RegActivity finishes with RESULT_OK after it stored a valid code. The stored file is checked
     * again here, so only a code that passes the check opens the main screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_REG) {
            if (resultCode == RESULT_OK && isRegistered()) {
                startMain();
            } else {
                finish();
            }
        }
    }

    /** True only when the code stored at AppEnvironment.getKeyPath() is valid for this device. */
    private boolean isRegistered() {
        String code = readKey();
        if (code == null || code.isEmpty()) {
            return false;
        }
        String devCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SerialKeyGenerator keyGenerator = new SerialKeyGenerator(SerialKeyGenerator.toPrefix(devCode));
        return keyGenerator.ValidateKey(code) == SerialKeyGenerator.VALID;
    }

    private String readKey() {
        File keyFile = new File(AppEnvironment.getKeyPath());
        if (!keyFile.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(keyFile);
            byte[] buf = new byte[(int) keyFile.length()];
            int off = 0;
            while (off < buf.length) {
                int n = in.read(buf, off, buf.length - off);
                if (n < 0) break;
                off += n;
            }
            return new String(buf, 0, off).trim();
        } catch (Exception e) {
            Log.e(TAG, "readKey:" + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Creating the bus instance creates and opens its nodes. */
    private void startMain() {
        CanBus.Instance();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
