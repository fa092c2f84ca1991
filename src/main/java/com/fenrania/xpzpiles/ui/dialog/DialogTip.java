/*
 * Shows a confirmation dialog whose title, message and their colours come from setters. These
 * values are read once, when the view is built, so they must be set before show(). The back key
 * and outside taps cannot close the dialog. Confirm hands this dialog to DialogCallBack.click and
 * cancel calls cancel(), leaving dismissDialog to the caller; with no callback set, either button
 * just closes it. A static isShow flag stops show() from adding a second copy while one is up.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * Confirmation with a title and a message. Confirm reports click(this dialog), cancel reports
 * cancel(); the caller closes the dialog.
 */
public class DialogTip extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogTip";
    /**
     * Shared by all instances; cleared by dismissDialog when the dialog was showing, and by
     * onDestroy.
     */
    private static boolean isShow;
    private Dialog dialog;
    /**
     * An empty title and message, in black and dark grey, are what the view shows if no setter is
     * called.
     */
    private String title = "";
    private String message = "";
    private int titleColor = Color.BLACK;
    private int messageColor = Color.DKGRAY;
    private DialogCallBack callBack;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setter values are copied into the views only here, so a setter called after the view
        // exists does not change what is shown.
        View view = inflater.inflate(R.layout.dialog_tip, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_title_tip);
        TextView tvMessage = view.findViewById(R.id.tv_message_tip);
        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        tvMessage.setText(message);
        tvMessage.setTextColor(messageColor);
        Button btnOk = view.findViewById(R.id.btn_confirm_tip);
        Button btnCancel = view.findViewById(R.id.btn_cancel_tip);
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
        // Both the Dialog and the DialogFragment are made non-cancelable, so neither the back key
        // nor an outside tap closes it; only dismissDialog does.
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
        // With no listener set, either button closes the dialog so the user can still leave it.
        if (callBack == null) {
            dismissDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm_tip:
                // The dialog itself is passed so the callback can call dismissDialog once it has
                // acted.
                callBack.click(this);
                break;
            case R.id.btn_cancel_tip:
                callBack.cancel();
                break;
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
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
        // Clears the shared flag so a later show() works even when the dialog was closed some
        // other way.
        isShow = false;
        super.onDestroy();
    }
}
