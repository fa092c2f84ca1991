package com.fenrania.xpzpiles.ui.view;

import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

/**
 * Shows or dismisses a progress HUD, doing nothing when the HUD is null or already in the
 * requested state.
 */
public class DialogUtils {
    public static void showDialog(KProgressHUD kProgressHUD){
        if(kProgressHUD!=null&&!kProgressHUD.isShowing()){
            kProgressHUD.show();
        }
    }

    public static void dimissDialog(KProgressHUD kProgressHUD){
        if(kProgressHUD!=null&&kProgressHUD.isShowing()){
            kProgressHUD.dismiss();
        }
    }
}
