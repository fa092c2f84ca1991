/*
 * Static helpers that detect an on-screen navigation bar and switch the system bars between
 * immersive hidden mode and visible mode through system UI visibility flags.
 */
package com.fenrania.xpzpiles.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * 系统导航收起显示view
 */
public class SystemBarHelper {
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavBar = false;
        try {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            // A device is taken to have an on-screen bar only when it has neither a permanent menu
            // key nor a hardware back key; if either check throws, the result stays false.
            if (!hasMenuKey && !hasBackKey) {
                hasNavBar = true;
            }
        } catch (Exception e) {
        }

        return hasNavBar;
    }


    public static void hideNavigation(Activity act) {
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        // Besides the decor view flags, the hide flags are also written into the window's layout
        // params and applied with setAttributes.
        WindowManager.LayoutParams params = act.getWindow().getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        act.getWindow().setAttributes(params);
    }

    /**
     * 关闭navigation导航栏显示
     * @param view
     */
    public static void hideNavigation(View view) {
        // Unlike the Activity variant, this leaves out SYSTEM_UI_FLAG_FULLSCREEN, so only the
        // navigation bar is hidden and the status bar stays.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static void showNavigation(View view) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag set by the hide methods.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
