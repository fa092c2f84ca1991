/*
 * Collects one pile's name and design coordinates in a modal fragment dialog and hands a new
 * PilePointModel to the caller's callback. The caller sets the optional point and the callback,
 * then calls show(). A static flag shared by every instance blocks a second show() until
 * dismissDialog or onDestroy clears it. Confirm checks and parses the fields but never closes the
 * dialog itself; the callback gets the dialog so it can call dismissDialog.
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

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * Entry of one pile: name and design X, Y, elevation. setData prefills the coordinates (e.g. the
 * averaged rig position); null leaves them empty. The callback decides when the dialog closes.
 */
public class AddPileDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "AddPileDialog";
    /**
     * Static, so it is shared by all instances: while it is true, show() on any instance does
     * nothing.
     */
    private static boolean isShow;
    /**
     * Set in onCreateDialog, so dismissDialog before the dialog exists does nothing.
     */
    private Dialog dialog;
    private EditText etName, etX, etY, etH;
    private Point3D point;
    private DialogInputCallBack callBack;

    /**
     * The point is read only in onCreateView, so this must come before the view is created to fill
     * the fields.
     */
    public void setData(Point3D point) {
        this.point = point;
    }

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_pile, container, false);
        etName = view.findViewById(R.id.et_name_addPile);
        etX = view.findViewById(R.id.et_x_addPile);
        etY = view.findViewById(R.id.et_y_addPile);
        etH = view.findViewById(R.id.et_h_addPile);
        Button btnOk = view.findViewById(R.id.btn_confirm_addPile);
        Button btnCancel = view.findViewById(R.id.btn_cancel_addPile);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        if (point != null) {
            etX.setText(String.valueOf(point.x));
            etY.setText(String.valueOf(point.y));
            etH.setText(String.valueOf(point.z));
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside touches nor the back key close the dialog, so only the buttons'
        // callbacks can end it.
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
        // Width follows the content, and the transparent background leaves only the layout's own
        // drawing visible.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_addPile:
                // With no callback, cancel does nothing and the dialog stays open.
                if (callBack != null) {
                    callBack.cancel(this);
                }
                break;
            case R.id.btn_confirm_addPile:
                // All four fields must be filled before anything is parsed.
                if (CharUtils.isEmpty(etName.getText()) || CharUtils.isEmpty(etX.getText())
                        || CharUtils.isEmpty(etY.getText()) || CharUtils.isEmpty(etH.getText())) {
                    ToastUtil.showMsg(R.string.toast_empty);
                    return;
                }
                // A value that is not a number, such as "1,5", throws here; the error is only
                // logged, and the dialog stays open with no message.
                try {
                    PilePointModel model = new PilePointModel();
                    model.setPileName(etName.getText().toString().trim());
                    model.setDesignX(Double.parseDouble(etX.getText().toString().trim()));
                    model.setDesignY(Double.parseDouble(etY.getText().toString().trim()));
                    // X and Y are parsed as double and the elevation as float, matching the
                    // model's setters.
                    model.setDesignH(Float.parseFloat(etH.getText().toString().trim()));
                    // Each confirm makes a fresh UUID, so confirming twice gives two models with
                    // different ids.
                    model.setUUID(Tools.generateUUID());
                    if (callBack != null) {
                        callBack.confirm(model, this);
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "onClick:" + e.getMessage());
                }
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
            // Uses the fragment manager of BaseApp.activity, with TAG as the fragment tag.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag even when the dialog ended without dismissDialog, so a later show() can
        // open it again.
        isShow = false;
        super.onDestroy();
    }

    public interface DialogInputCallBack {

        void confirm(PilePointModel model, AddPileDialog dialog);

        void cancel(AddPileDialog dialog);
    }
}
