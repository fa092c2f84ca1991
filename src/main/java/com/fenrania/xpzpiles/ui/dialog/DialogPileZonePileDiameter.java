/*
 * Collects pile diameter, pile length, drop count and drop height in a dialog that cannot be
 * cancelled. Callers load the current values with setDate and register a callback before calling
 * show, and onCreateView then copies those values into the four inputs. On OK the inputs are
 * checked for blanks, parsed and handed to the callback together with this dialog, while Cancel
 * only notifies the callback. Neither button closes the dialog here; the dialog is passed along so
 * the receiver can close it with dismissDialog. A static flag stops show from opening a second
 * copy until dismissDialog or onDestroy clears it.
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

import androidx.fragment.app.DialogFragment;

import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * 试桩区输入桩径
 */
public class DialogPileZonePileDiameter extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogPileZonePileDiame";
    private View view;

    private Dialog dialog;
    private DialogPileDiameterCallBack callBack;

    /**
     * Static, so every instance shares it: while any instance is marked as shown, show() on
     * another instance does nothing.
     */
    private static boolean isShow = false;

    private EditText et_PileDiameter,et_PileLength,et_DropCount,et_DropHeight;
    private Button btn_ok,btn_cancel;

    private float pileLength;
    private int pileDiameter,dropCount;
    private float dropHeight;

    public DialogPileZonePileDiameter() {
        super();
    }

    /**
     * Must be called before the view is created, because onCreateView reads these fields only
     * once; values set later never reach inputs that are already built.
     */
    public void setDate(int pileDiameter, float pileLength, int dropCount,float dropHeight){
        this.pileLength = pileLength;
        this.pileDiameter = pileDiameter;
        this.dropCount = dropCount;
        this.dropHeight = dropHeight;
    }

    public void setCallBack(DialogPileDiameterCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        view = inflater.inflate(R.layout.dialog_design_pile_diameter,null);

        et_PileDiameter = view.findViewById(R.id.et_design_pile_diameter);
        et_PileLength = view.findViewById(R.id.et_designlength_diameter);
        et_DropCount = view.findViewById(R.id.et_designlength_dropcount);
        et_DropHeight = view.findViewById(R.id.et_designlength_dropheight);

        btn_ok = view.findViewById(R.id.btn_ok_pileDiameter);
        btn_cancel = view.findViewById(R.id.btn_cancel_inputDialog);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // The prefill uses String.valueOf, so float fields always show a decimal part: a length of
        // 12 appears as "12.0", and fields that were never set show 0 or 0.0.
        et_PileDiameter.setText(String.valueOf(pileDiameter));
        et_PileLength.setText(String.valueOf(pileLength));
        et_DropCount.setText(String.valueOf(dropCount));
        et_DropHeight.setText(String.valueOf(dropHeight));

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both the dialog and the fragment are made non-cancelable because DialogFragment copies
        // its own cancelable flag onto the dialog when it attaches it, which would otherwise undo
        // the dialog-level setting; with outside touches also ignored, the two buttons are the
        // only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateDialog having already stored the dialog field; WRAP_CONTENT lets the
        // layout decide the width, and the transparent background lets the layout's own background
        // show through.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel_inputDialog:{
                // callBack is used on both paths without a null check, so setCallBack must be
                // called before the user can tap either button.
                callBack.cancel(this);
                break;
            }
            case R.id.btn_ok_pileDiameter:{
                try {
                    String strPileDiamter = et_PileDiameter.getText().toString();
                    String strPileLength = et_PileLength.getText().toString();
                    String strDropCount = et_DropCount.getText().toString();
                    String strDropHeight = et_DropHeight.getText().toString();
                    // Any blank field shows a toast and returns without calling back, which leaves
                    // the dialog open so the user can correct the input.
                    if (CharUtils.isEmpty(strPileDiamter) || CharUtils.isEmpty(strPileLength)
                            ||CharUtils.isEmpty(strDropCount) || CharUtils.isEmpty(strDropHeight)){
                        ToastUtil.showMsg(R.string.toast_empty);
                        return;
                    }

                    // Diameter and drop count must be whole numbers: "600.5" throws
                    // NumberFormatException, the catch below logs it, confirm is not called, and
                    // the dialog stays open.
                    int pileDiamter = Integer.parseInt(strPileDiamter);
                    float pileLength = Float.parseFloat(strPileLength);
                    int dropCount = Integer.parseInt(strDropCount);
                    float dropHeight = Float.parseFloat(strDropHeight);
                    callBack.confirm(pileDiamter,pileLength,dropCount,dropHeight,this);
                }catch (Exception e){
                    Log.e(TAG, "onClick Exception:"+e.getMessage() );
                }
                break;
            }
        }
    }

    public void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Shows the dialog through BaseApp.activity's fragment manager under TAG; the flag is set as
     * soon as the show is requested, not when the dialog actually appears.
     */
    public void show(){
        if (!isShow){
            show(BaseApp.activity.getSupportFragmentManager(),TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here covers closes that never go through dismissDialog, so a later
        // show() is not blocked.
        isShow = false;
        super.onDestroy();
    }

    public interface DialogPileDiameterCallBack{
        public void confirm(int pileDiameter, float pileLength,int dropCount,float dropHeight, DialogPileZonePileDiameter dialog);
        public void cancel(DialogPileZonePileDiameter dialog);
    }
}
