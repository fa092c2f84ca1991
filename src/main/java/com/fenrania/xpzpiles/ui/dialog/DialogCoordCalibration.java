/*
 * Collects a target and a current X, Y and H from six text fields and reports their per-axis
 * difference as a Point3D offset. Callers pass the known current point with setData and a
 * DialogCoordCalibrationCallBack, then call show(). onCreateView builds the views and fills the
 * current fields from that point. On confirm every field must be non-empty, and the offset, target
 * minus current, goes to confirm together with this dialog. Back and outside touches cannot close
 * it, so it closes only when the callback calls dismiss(); a static isShow flag shared by all
 * instances keeps a second copy from showing.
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

import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * 坐标校准
 */
public class DialogCoordCalibration extends DialogFragment implements View.OnClickListener{

    private static final String TAG = "DialogCoordCalibration";
    private View view;
    private EditText etTargetX;
    private EditText etTargetY;
    private EditText etTargetH;
    private EditText etCurrentX;
    private EditText etCurrentY;
    private EditText etCurrentH;
    private Button btnConfirm;
    private Button btnCancel;
    private Dialog dialog;
    private static boolean isShow = false;
    private DialogCoordCalibrationCallBack callBack;
    /**
     * Starts non-null, and setData keeps it that way by replacing a null argument with a fresh
     * Point3D.
     */
    private Point3D data = new Point3D();

    public void setData(Point3D data) {
        if (data != null) {
            this.data = data;
        }else {
            this.data = new Point3D();
        }
    }

    public void setCallBack(DialogCoordCalibrationCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.dialog_coordcalibration_input, container);
        initviews(view);
        initData();
        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // DialogFragment applies its own cancelable setting to the dialog it manages, so the
        // fragment flag is set as well as the Dialog's.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the dialog stored in onCreateDialog; with WRAP_CONTENT the layout decides the
        // dialog's width.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        //弹框宽度
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initviews(View v){
        etTargetX = (EditText) v.findViewById(R.id.et_targetX_calibrationDialog);
        etTargetY = (EditText) v.findViewById(R.id.et_targetY_calibrationDialog);
        etTargetH = (EditText) v.findViewById(R.id.et_targetH_calibrationDialog);
        etCurrentX = (EditText) v.findViewById(R.id.et_currentX_calibrationDialog);
        etCurrentY = (EditText) v.findViewById(R.id.et_currentY_calibrationDialog);
        etCurrentH = (EditText) v.findViewById(R.id.et_currentH_calibrationDialog);
        btnConfirm = (Button) v.findViewById(R.id.btn_confirm_calibrationDialog);
        btnCancel = (Button) v.findViewById(R.id.btn_cancel_calibrationDialog);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initData(){
        // Fills the fields only when all three coordinates are non-zero; if any one is 0, all
        // three current fields stay empty for manual entry. Example: (3.0, 4.0, 0) leaves X, Y and
        // H blank.
        if (data != null && data.x != 0 && data.y != 0
                && data.z != 0){
            // The "0.0000" pattern asks for four decimal places.
            etCurrentX.setText(DecimalConvert.numberFormat(data.x, "0.0000"));
            etCurrentY.setText(DecimalConvert.numberFormat(data.y, "0.0000"));
            etCurrentH.setText(DecimalConvert.numberFormat(data.z, "0.0000"));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.btn_confirm_calibrationDialog:
                    // Checks run in field order and stop at the first empty one, so the user sees
                    // one message at a time and the dialog stays open.
                    if (isEmpty(etTargetX)){
                        ToastUtil.showMsg("目标X不能为空");
                        return;
                    }
                    if (isEmpty(etTargetY)){
                        ToastUtil.showMsg("目标Y不能为空");
                        return;
                    }
                    if (isEmpty(etTargetH)){
                        ToastUtil.showMsg("目标H不能为空");
                        return;
                    }
                    if (isEmpty(etCurrentX)){
                        ToastUtil.showMsg("当前X不能为空");
                        return;
                    }
                    if (isEmpty(etCurrentY)){
                        ToastUtil.showMsg("当前Y不能为空");
                        return;
                    }
                    if (isEmpty(etCurrentH)){
                        ToastUtil.showMsg("当前H不能为空");
                        return;
                    }
                    // Stays null when any field fails to parse as a number; the exception is only
                    // logged, and confirm still runs with null, so the callback has to handle a
                    // null point.
                    Point3D point3D = null;
                    try {
                        double targetX = Double.parseDouble(etTargetX.getText().toString());
                        double targetY = Double.parseDouble(etTargetY.getText().toString());
                        double targetH = Double.parseDouble(etTargetH.getText().toString());
                        double currentX = Double.parseDouble(etCurrentX.getText().toString());
                        double currentY = Double.parseDouble(etCurrentY.getText().toString());
                        double currentH = Double.parseDouble(etCurrentH.getText().toString());
                        point3D = new Point3D();
                        // Each axis is target minus current: target X 105.25 with current X 100.00
                        // gives 5.25, and a target below the current value gives a negative
                        // offset.
                        point3D.x = targetX - currentX;
                        point3D.y = targetY - currentY;
                        point3D.z = targetH - currentH;
                    }catch (Exception e){
                        Log.e(TAG, "CoordSetting Calibration Exception:" + e.getMessage());

                    }
                    // The dialog is passed along so the callback can close it; nothing here
                    // dismisses it.
                    this.callBack.confirm(point3D, this);
                    break;
                case R.id.btn_cancel_calibrationDialog:
                    this.callBack.cancel(this);
                    break;
            }
        }catch (Exception e){
            // Exceptions from click handling, including those thrown by the callbacks, are logged,
            // and the dialog stays open.
            Log.e(TAG, "onClick Exception:" + e.getMessage());
        }
    }

    private boolean isEmpty(EditText editText){
        // Only the exact empty string counts as empty; text such as a single space passes this
        // check and then fails in parseDouble.
        if (editText == null || editText.getText().toString().equals("")){
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        // Closes the stored Dialog directly and clears the shared flag, but only when the dialog
        // is showing.
        if (this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 显示弹框
     */
    public void show(){
        if (!isShow) {
            // Commits the fragment through BaseApp.activity's fragment manager under TAG.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag whenever the fragment is destroyed, so a later show() is not
        // blocked.
        isShow = false;
        super.onDestroy();
    }

    /**
     * 交互接口
     */
    public interface DialogCoordCalibrationCallBack{
        //确定
        void confirm(Point3D point, DialogCoordCalibration dialog);
        //取消
        void cancel(DialogCoordCalibration dialog);
    }
}
