package com.fenrania.xpzpiles.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.view.SystemBarHelper;

/**
 * Base for the app's screens. It records the current activity, hides navigation and the soft
 * keyboard, and swallows the back and home keys.
 */
public class MyBaseActivity extends FragmentActivity {
    /**
     * This value is set on the window in onCreate on versions before Lollipop. It is defined here, not taken from
     * WindowManager.LayoutParams.
     */
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;//需要自己定义标志
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which recreates saved fragments whose constructors read it.
        BaseApp.activity = this;
        super.onCreate(savedInstanceState);

        SystemBarHelper.hideNavigation(this);
        //软键盘始终隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //禁用桌面键
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(MyBaseActivity.FLAG_HOMEKEY_DISPATCHED, MyBaseActivity.FLAG_HOMEKEY_DISPATCHED);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so it points at the foreground screen after returning from another
        // one.
        BaseApp.activity = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys are consumed, so screens must offer their own way to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //屏蔽按键操作
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BaseApp.activity == this) {
            BaseApp.activity = null;
        }
        ActivityManager.getInstance().popStack(this);


    }


}
