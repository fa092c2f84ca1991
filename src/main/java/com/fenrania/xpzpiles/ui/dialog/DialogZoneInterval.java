/*
 * Shows a dialog that cannot be cancelled, in which the user edits a horizontal and a vertical
 * spacing value, and passes an accepted pair to a callback set by the caller. Callers should call
 * setData and setCallBack before show(), because onCreateView copies the fields into the two text
 * boxes and onClick calls the callback without a null check. Confirm rejects empty or zero input
 * with a toast, parses both boxes as floats and hands them to the callback. Neither button closes
 * the dialog itself, so closing is left to the callback. A static flag keeps show() from adding a
 * second copy while one is up.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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

import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * Describe: 修改水平/垂直间距的弹框
 */
public class DialogZoneInterval extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogZoneInterval";

    private Button btn_ok, btn_cancel;
    private View view;
    private Dialog dialog;
    private EditText et_Horizontal, et_Vertical;
    /**
     * These hold the starting values shown in the text boxes, and each parse in onClick overwrites
     * them.
     */
    private float horizontal, vertical;
    private DialogZoneIntervalCallBack callBack;
    /**
     * Describe:是否显示的标识
     */
    private static boolean isShow;

    /**
     * Values set after the view is created are not pushed into the text boxes that onCreateView
     * has already filled.
     */
    public void setData(float horizontal, float vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public void setCallBack(DialogZoneIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, so onStart sets the window width to wrap its
        // content.
        view = inflater.inflate(R.layout.dialog_zoneinterval, null);
        et_Horizontal = view.findViewById(R.id.et_horizontial_zoneInterval_dialog);
        et_Vertical = view.findViewById(R.id.et_vertical_zoneInterval_dialog);
        btn_ok = view.findViewById(R.id.btn_confrim_zoneInterval_dialog);
        btn_cancel = view.findViewById(R.id.btn_cancel_zoneInterval_dialog);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // String.valueOf on a float always prints a decimal part, for example 5 shows as "5.0".
        et_Horizontal.setText(String.valueOf(horizontal));
        et_Vertical.setText(String.valueOf(vertical));
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // 创建Dialog并去掉标题栏
        dialog = super.onCreateDialog(savedInstanceState);

        // The feature must be requested before the content is set, which DialogFragment does after
        // onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 外部是否可以取消
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The fragment's flag is cleared as well, because DialogFragment applies its own
        // cancelable flag to the dialog.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 宽度自适应，背景透明
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_cancel_zoneInterval_dialog:
                callBack.cancel(this);
                break;
            case R.id.btn_confrim_zoneInterval_dialog:
                try {
                    // The empty check comes first, so an empty box shows the empty-input toast
                    // instead of reaching parseFloat.
                    if (CharUtils.isEmpty(et_Horizontal.getText()) || CharUtils.isEmpty(et_Vertical.getText())) {
                        ToastUtil.showMsg(R.string.toast_empty);
                        return;
                    }
                    // Text that is not a number, such as "1.2.3", throws NumberFormatException;
                    // the catch below only logs it, so the dialog stays open with no message.
                    this.horizontal = Float.parseFloat(et_Horizontal.getText().toString());
                    this.vertical = Float.parseFloat(et_Vertical.getText().toString());
                    // Only exact zero is refused, for example "0" or "0.0"; negative values pass
                    // this check.
                    if (horizontal == 0 || vertical == 0) {
                        ToastUtil.showMsg(R.string.toast_zero);
                        return;
                    }
                    callBack.confirm(horizontal, vertical, this);
                } catch (Exception e) {
                    Log.e(TAG, "onClick Exception:" + e.getMessage());
                }
                break;

        }
    }

    public interface DialogZoneIntervalCallBack {

        void cancel(DialogZoneInterval dialog);

        void confirm(float horizontal, float vertical, DialogZoneInterval dialog);
    }

    /**
     * The static flag is cleared here only when the dialog is actually showing; onDestroy clears
     * it in the other cases.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is also reset here, so it does not stay set when the fragment is destroyed
        // without passing through dismissDialog.
        isShow = false;
        super.onDestroy();
    }

}
