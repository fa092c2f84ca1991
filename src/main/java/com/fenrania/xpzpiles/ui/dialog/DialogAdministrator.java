/*
 * Asks for the administrator password in a borderless, wrap-width dialog. When the typed text
 * matches BaseApp.AdministratorPwd, it sets BaseApp.isAdministrator and passes the stored code to
 * the callback. The caller sets the callback and the code with setCallBack and thePageView before
 * calling show(). The view's confirm and cancel buttons both route to onClick. A static isShow
 * flag, shared by every instance, keeps show() from adding a second copy until the dialog is
 * dismissed or destroyed.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * Administrator check. The code given to thePageView is handed back through the callback once
 * the administrator password has been entered; a wrong password is refused.
 */
public class DialogAdministrator extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogAdministrator";
    /**
     * Static, so one flag covers all DialogAdministrator instances: while it is true, show() on
     * any instance does nothing.
     */
    private static boolean isShow;
    private Dialog dialog;
    private EditText etPassword;
    /**
     * Stays 0 if thePageView is never called, and 0 is then what the callback receives.
     */
    private int position;
    private AdministratorCallBack callBack;

    public void setCallBack(AdministratorCallBack callBack) {
        this.callBack = callBack;
    }

    /** Sets the menu code reported on success. */
    public void thePageView(int position) {
        this.position = position;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_administrator, container, false);
        etPassword = view.findViewById(R.id.et_pwd_admin);
        Button btnOk = view.findViewById(R.id.btn_confirm_admin);
        Button btnCancel = view.findViewById(R.id.btn_cancel_admin);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside taps are blocked here; setCancelable is not called, so the back key can
        // still close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog field is set in onCreateDialog, which the fragment runs before onStart, so it
        // is already assigned here.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        // A transparent window background leaves the layout's own background as the visible edge
        // of the dialog.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_admin:
                dismissDialog();
                break;
            case R.id.btn_confirm_admin:
                // Surrounding spaces are dropped, so " 1234 " is compared as "1234".
                String input = etPassword.getText().toString().trim();
                if (input.isEmpty()) {
                    ToastUtil.showMsg(R.string.toast_empty);
                    return;
                }
                // The stored password is turned into text with String.valueOf, so it is compared
                // as a string against what the user typed.
                if (!input.equals(String.valueOf(BaseApp.AdministratorPwd))) {
                    // Clearing the field lets the user type again; the dialog stays open after a
                    // wrong entry.
                    etPassword.setText("");
                    ToastUtil.showMsg(R.string.toast_admin_pwd_error);
                    return;
                }
                // The flag is set before the dialog closes and before the callback runs, so the
                // callback already sees administrator mode.
                BaseApp.isAdministrator = true;
                dismissDialog();
                if (callBack != null) {
                    callBack.onItemClick(position);
                }
                break;
        }
    }

    /**
     * isShow is cleared here only when the dialog was showing; in other cases it is cleared in
     * onDestroy.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Added on BaseApp.activity's fragment manager under TAG, so that activity must be set
            // when show() is called.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }
}
