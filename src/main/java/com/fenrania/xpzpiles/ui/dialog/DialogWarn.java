/*
 * Collects a warn person's name and phone in a dialog that the back key and outside taps cannot
 * close. Confirm trims both fields and refuses an empty one with a toast. It then builds a
 * WarnModel with a freshly generated id and hands it to DialogCallBack.click; cancel calls
 * cancel(). The callback is left to close the dialog, and when none is set, both buttons close it
 * themselves. As in the other dialogs, a static isShow flag stops show() from adding a second
 * copy.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * Entry of one warn person (name and phone). Confirm reports click(WarnModel) with a new id,
 * cancel reports cancel(); the caller closes the dialog.
 */
public class DialogWarn extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogWarn";
    /**
     * One flag for all DialogWarn instances; dismissDialog and onDestroy clear it.
     */
    private static boolean isShow;
    private Dialog dialog;
    private EditText etName;
    private EditText etPhone;
    private DialogCallBack callBack;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_warn, container, false);
        etName = view.findViewById(R.id.et_name_dialogwarn);
        etPhone = view.findViewById(R.id.et_phone_dialogwarn);
        Button btnOk = view.findViewById(R.id.btn_confirm_dialogwarn);
        Button btnCancel = view.findViewById(R.id.btn_cancel_dialogwarn);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_dialogwarn: {
                // Both fields are trimmed, so an entry of only spaces counts as empty.
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                // The name is checked first, so with both fields empty only the name toast
                // appears.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showMsg("预警人姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showMsg("预警人电话不能为空");
                    return;
                }
                WarnModel warn = new WarnModel();
                // Each confirm makes a new id, so confirming twice gives two models with different
                // ids for the same name and phone.
                warn.setWarnId(Tools.generateUUID());
                warn.setWarnName(name);
                warn.setWarnPhone(phone);
                // The dialog stays open after click; the callback decides when to call
                // dismissDialog, for instance after it has stored the model.
                if (callBack != null) {
                    callBack.click(warn);
                } else {
                    dismissDialog();
                }
                break;
            }
            // Cancel discards the typed text without building a model.
            case R.id.btn_cancel_dialogwarn:
                if (callBack != null) {
                    callBack.cancel();
                } else {
                    dismissDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Here the flag is cleared even when the dialog was not showing, so after this call a later
     * show() is always allowed.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        isShow = false;
    }

    public void show() {
        if (!isShow) {
            // Requires BaseApp.activity to be set; the dialog is added under TAG.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag whenever the fragment is destroyed, whatever closed it.
        isShow = false;
        super.onDestroy();
    }
}
