/*
 * Edits a named pair of source and destination coordinates for coordinate transformation and
 * returns it through DialogParamCallBack. Callers may pass an existing CoordPointModel with
 * setData, choose the mode with setTransModel, set the callback, and then call show(). The mode
 * must be set before the view is created, because initViews reads it once to show or hide the Z
 * and antenna-height rows. On confirm the fields are checked in order, parsed, and written into
 * the given model or a new one, which is passed to confirm. The dialog then closes itself, as it
 * also does after cancel or an exception, and a static isShow flag shared by all instances blocks
 * a second copy.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * 坐标转换参数
 */
public class DialogCoordParam extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogCoordParam";
    private View view;
    private Dialog dialog;
    private static boolean isShow = false;
    private DialogParamCallBack callBack;
    private EditText etName;
    private EditText etSrcx;
    private EditText etSrcy;
    private EditText etSrcz;
    private EditText etDstx;
    private EditText etDsty;
    private EditText etDstz;
    private EditText etHight;
    private LinearLayout llSrcZ;
    private LinearLayout llDstZ;
    private LinearLayout llHeight;

    private Button btnConfirm;
    private Button btnCancel;

    /**
     * The model being edited; when it comes from setData it is changed in place, so the caller's
     * own object receives the new values.
     */
    private CoordPointModel point3D;

    //转换模式
    private int transModel = 0;

    public void setData(CoordPointModel point3D){
        this.point3D = point3D;
    }

    public void setTransModel(int transModel) {
        this.transModel = transModel;
    }

    public void setCallBack(DialogParamCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.dialog_coordparam, container);
        initViews(view);
        initData(point3D);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Back and outside touches do nothing, so only the two buttons close this dialog.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        //弹框宽度
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View v){
        etName = (EditText) v.findViewById(R.id.et_param_name);
        etSrcx = (EditText) v.findViewById(R.id.et_param_srcx);
        etSrcy = (EditText) v.findViewById(R.id.et_param_srcy);
        etSrcz = (EditText) v.findViewById(R.id.et_param_srcz);
        etDstx = (EditText) v.findViewById(R.id.et_param_dstx);
        etDsty = (EditText) v.findViewById(R.id.et_param_dsty);
        etDstz = (EditText) v.findViewById(R.id.et_param_dstz);
        etHight = (EditText) v.findViewById(R.id.et_param_hight);
        btnConfirm = (Button) v.findViewById(R.id.btn_param_add);
        btnConfirm.setOnClickListener(this);
        btnCancel = (Button) v.findViewById(R.id.btn_param_cancel);
        btnCancel.setOnClickListener(this);
        llSrcZ = (LinearLayout) v.findViewById(R.id.ll_param_srcz);
        llDstZ = (LinearLayout) v.findViewById(R.id.ll_param_dstz);
        llHeight = (LinearLayout) v.findViewById(R.id.ll_param_hight);
        // Read only here when the view is built; changing transModel later does not show or hide
        // the rows, but it does change what onClick checks and stores.
        if (transModel == 0){
            llSrcZ.setVisibility(View.GONE);
            llDstZ.setVisibility(View.GONE);
            llHeight.setVisibility(View.GONE);

        }else {
            llSrcZ.setVisibility(View.VISIBLE);
            llDstZ.setVisibility(View.VISIBLE);
            llHeight.setVisibility(View.VISIBLE);
        }
    }

    private void initData(CoordPointModel point3D){
        if (point3D != null){
            // Fills every field, including the Z fields, even when their rows are hidden in mode
            // 0.
            etName.setText(point3D.getName());
            etSrcx.setText(String.valueOf(point3D.getSrcX()));
            etSrcy.setText(String.valueOf(point3D.getSrcY()));
            etDstx.setText(String.valueOf(point3D.getDstX()));
            etDsty.setText(String.valueOf(point3D.getDstY()));
            etSrcz.setText(String.valueOf(point3D.getSrcZ()));
            etDstz.setText(String.valueOf(point3D.getDstZ()));
            // The height always starts at 0, so confirming without editing it stores the source Z
            // exactly as shown.
            etHight.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_param_cancel:
                    if (callBack != null){
                        callBack.cancel();
                    }
                    break;
                case R.id.btn_param_add:
                    // Each check stops at the first empty field and returns before dismiss(), so
                    // the user can correct it.
                    if (TextUtils.isEmpty(etName.getText())){
                        ToastUtil.showMsg("序列号不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etSrcx.getText())){
                        ToastUtil.showMsg("源坐标X不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etSrcy.getText())){
                        ToastUtil.showMsg("源坐标Y不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etDstx.getText())){
                        ToastUtil.showMsg("目标坐标X不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etDsty.getText())){
                        ToastUtil.showMsg("目标坐标Y不可为空");
                        return;
                    }
                    // Z and height are checked only outside mode 0, where their rows are shown.
                    // In mode 0 they are neither read nor stored.
                    if (transModel != 0){
                        if (TextUtils.isEmpty(etDstz.getText())){
                            ToastUtil.showMsg("目标坐标Z不可为空");
                            return;
                        }
                        if (TextUtils.isEmpty(etSrcz.getText())){
                            ToastUtil.showMsg("源坐标Z不可为空");
                            return;
                        }
                        if (TextUtils.isEmpty(etHight.getText())){
                            ToastUtil.showMsg("天线高不可为空");
                            return;
                        }
                    }
                    double srcx = Double.parseDouble(etSrcx.getText().toString());
                    double srcy = Double.parseDouble(etSrcy.getText().toString());
                    double dstx = Double.parseDouble(etDstx.getText().toString());
                    double dsty = Double.parseDouble(etDsty.getText().toString());
                    // The Z values default to 0 and are used only outside mode 0.
                    double srcz = 0;
                    double dstz = 0;
                    if (transModel != 0){
                        double hight = Double.parseDouble(etHight.getText().toString());
                        // The entered height is subtracted from the source Z: a source Z of 12.50
                        // with a height of 1.80 stores 10.70.
                        srcz = Double.parseDouble(etSrcz.getText().toString()) - hight;
                        dstz = Double.parseDouble(etDstz.getText().toString());
                    }
                    // With no model from setData a new one is created; in mode 0 its Z values are
                    // left as the new model has them.
                    if (point3D == null){
                        point3D = new CoordPointModel();
                    }
                    point3D.setName(etName.getText().toString());
                    point3D.setSrcX(srcx);
                    point3D.setSrcY(srcy);
                    point3D.setDstX(dstx);
                    point3D.setDstY(dsty);
                    if (transModel != 0){
                        point3D.setSrcZ(srcz);
                        point3D.setDstZ(dstz);
                    }
                    if (callBack != null){
                        // With no callback set, the values are still written into the model and
                        // the dialog still closes.
                        callBack.confirm(point3D);
                    }
                    break;
            }
            // Checks that return early keep the dialog open.
            dismiss();
        } catch (Exception e) {
            // All fields are parsed before point3D is changed, so a failing parse leaves it as it was.
            ToastUtil.showMsg("发生错误");
            LogToFile.e(TAG, "onClick Exception:" + e.getMessage());
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Closes the stored Dialog only when it is showing, and clears the shared flag at the same
        // time.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 显示弹框
     */
    public void show() {
        if (!isShow) {
            // Commits the fragment through BaseApp.activity's fragment manager under TAG.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag whenever the fragment is destroyed.
        isShow = false;
        super.onDestroy();
    }

    /**
     * 交互接口
     */
    public interface DialogParamCallBack {
        //确定 添加参数
        void confirm(CoordPointModel point3D);
        //取消
        void cancel();
    }
}
