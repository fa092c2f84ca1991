/*
 * Shows the login form as a modal dialog and passes what the user types to a DialogLoginCallBack.
 * It cannot be closed by touching outside or by back, so it stays up until the caller calls
 * dismissDialog. onClick routes the login button to login with the raw username and password text,
 * and the underlined setting link to setting. A static isShow flag prevents showDialog from
 * opening a second copy.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * 登陆窗口
 */


public class DialogLogin extends DialogFragment implements View.OnClickListener {
    private Dialog dialog; // 窗口
    private static final String TAG = "DialogLogin";
    private View view; // 窗口视图
    private Button btnLogin;    // 登陆按钮
    private TextView tvSetting;    // 设置
    private EditText etUserName, etPassword;
    private DialogLoginCallBack callBack; // 回调事件
    /**
     * Static, so it is shared by every instance and cleared only by dismissDialog or onDestroy.
     */
    private static boolean isShow = false; //窗口默认不显示

    public void setCallBack(DialogLoginCallBack callBack) {
        this.callBack = callBack;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_login, container);
        initView(view);
        return view;
    }

    private void initView(View view) {

        etUserName = (EditText) view.findViewById(R.id.et_username_dialog_login);
        etPassword = (EditText) view.findViewById(R.id.et_password_dialog_login);
        btnLogin = (Button) view.findViewById(R.id.btn_login_dialog_login);
        tvSetting = (TextView) view.findViewById(R.id.tv_setting_dialog_login);
        // Underlines the setting label so it reads as a link.
        tvSetting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSetting.getPaint().setStyle(Paint.Style.FILL);
        btnLogin.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // 经过测试,对话框必须在onCreateDialog或者onCreate中设置才有效
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Together with setCancelable(false) this makes the dialog modal; only dismissDialog
        // closes it.
        dialog.setCanceledOnTouchOutside(false);// true允许 false不允许
        setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        return dialog;
    }

    /**
     * 登陆和设置按钮点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_dialog_login: {
                // Without a callback, clicks do nothing. Text is passed as typed, untrimmed and
                // possibly empty, so any checks belong to the callback.
                if (callBack != null) {
                    String userName = etUserName.getText().toString();
                    String password = etPassword.getText().toString();
                    callBack.login(userName, password);
                }
                break;
            }
            case R.id.tv_setting_dialog_login: {
                if (callBack != null) {
                  callBack.setting();
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 回调动作
     */

    public interface DialogLoginCallBack {
        /**
         * Receives the field contents exactly as entered.
         */
        void login(String userName, String password);
        void setting();
    }

    public void dismissDialog() {
        // Acts only on a showing window, and clears isShow only then.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void showDialog() {
        // The dialog is shown on BaseApp.activity's support fragment manager, only when no
        // instance is marked shown.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);//显示
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Also resets the flag when the fragment is destroyed without dismissDialog.
        isShow = false;
        super.onDestroy();
    }
}
