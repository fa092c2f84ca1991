/*
 * Presents a finished pile record (ResultModel) as a read-only summary and lets the user pick one
 * follow-up action. The record comes from the constructor, which also stores it as Gson JSON in
 * the fragment arguments; onCreateView reloads it from there when the field is empty. initView
 * then binds the widgets and hides the status sections, and initData formats the record into them.
 * Each of the four action buttons dismisses the dialog and then reports the record to the
 * Result_DialogCallBack with a code from 1 to 4, while Cancel reports cancel(). A static isShow
 * flag, cleared in dismiss and onDestroy, stops show from stacking copies.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.Result_DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * @Description: 显示成果确定对话框
 */
public class DialogResult extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogResult";
    private View view;
    private TextView mTvHolepeople, mTvPilepeople, tv_Holepeople_phnum, tv_Pilepeople_phnum,tv_tv_CementVolume, tv_PileName,tv_PileDiameter,tv_DesignPileLength,tv_Mileagealue,
            tv_Grouting,mTvSinksTime, mTvSinkeTime, mTvSinkaTime, mTvLiftsTime, mTvLifteTime, mTvLiftaTime, mTopHeight, mCooileTop,mTvTimesTamp, mTvPileDepth, mTvVerticality, mTvAvliftspd,mTvHoldingI;
    private Button mBtnCancel, mBtnUpload,mBtnUploadresult;
    private Button btnPrint,btnRedultDown;
    private EditText mPileDiameterSmallDesign, result_et_gcondition, result_et_Remarks, mPileLengthInsufficient, mPerpendicularity, mEtHoleSite;
    private LinearLayout mPileStatus, mPileLength, mLlPerpendicularity, mPileDiameter, mHoleSite;
    /**
     * The record that is displayed and passed back on every action button; after a recreation it
     * stays null until onCreateView restores it from the arguments.
     */
    private ResultModel entity;
    private TextView tv_pressure,tv_sprayAmount,tv_reamingelevation;

    private Result_DialogCallBack callBack;

    private Dialog dialog;
    /**
     * Static, so one flag guards every DialogResult instance at once.
     */
    private static boolean isShow = false;

    public void setCallBack(Result_DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The fragment manager recreates fragments through this no-argument constructor, which is why
     * the record must also be kept in the arguments.
     */
    public DialogResult() {
    }

    public DialogResult(ResultModel entity) {
        // The entity is also kept in the arguments, so a dialog that the fragment manager
        // recreates shows the same record.
        this.entity = entity;
        Bundle args = new Bundle();
        args.putString("entity", new Gson().toJson(entity));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores only when the field is empty, so a dialog built with the entity constructor
        // uses its object directly and skips the JSON round trip; a no-argument instance without
        // arguments leaves entity null, and the fields keep their layout text.
        if (entity == null && getArguments() != null) {
            entity = new Gson().fromJson(getArguments().getString("entity"), ResultModel.class);
        }
        view = inflater.inflate(R.layout.dialog_result_cfg, null);
        // initView must run first because initData writes into the views that it looks up.
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化View
     *
     * @param view View
     */
    private void initView(View view) {
        mTvHolepeople = view.findViewById(R.id.et_Holepeople);
        mTvPilepeople = view.findViewById(R.id.et_Pilepeople);
        tv_Holepeople_phnum = view.findViewById(R.id.tv_Holepeople_phnum);
        tv_Pilepeople_phnum = view.findViewById(R.id.tv_Pilepeople_phnum);
        tv_tv_CementVolume = view.findViewById(R.id.tv_tv_CementVolume);
        tv_PileName = view.findViewById(R.id.tv_PileName);
        tv_PileDiameter = view.findViewById(R.id.tv_PileDiameter);
        tv_DesignPileLength = view.findViewById(R.id.tv_DesignPileLength);
        tv_Mileagealue = view.findViewById(R.id.tv_Mileagealue);
        tv_Grouting = view.findViewById(R.id.tv_Grouting);
        mTvSinksTime = view.findViewById(R.id.tv_SinksTime);
        mTvSinkeTime = view.findViewById(R.id.tv_SinkeTime);
        mTvSinkaTime = view.findViewById(R.id.tv_SinkaTime);
        mTvLiftsTime = view.findViewById(R.id.tv_LiftsTime);
        mTvLifteTime = view.findViewById(R.id.tv_LifteTime);
        mTvLiftaTime = view.findViewById(R.id.tv_LiftaTime);
        mTopHeight = view.findViewById(R.id.tv_TopHeight_result);
        mCooileTop = view.findViewById(R.id.tv_CooileTop_result);
        mTvTimesTamp = view.findViewById(R.id.tv_TimesTamp);
        mTvPileDepth = view.findViewById(R.id.tv_PileDepth);
        mTvVerticality = view.findViewById(R.id.tv_Verticality);
        mTvAvliftspd = view.findViewById(R.id.tv_Avliftspd);
        mTvHoldingI = view.findViewById(R.id.tv_HoldingI);
        mBtnCancel = view.findViewById(R.id.btn_Cancel);
        mBtnUpload = view.findViewById(R.id.btn_upload_result);
        mBtnUploadresult = view.findViewById(R.id.btn_upload);
        result_et_Remarks = view.findViewById(R.id.result_et_Remarks);
        result_et_gcondition = view.findViewById(R.id.result_et_gcondition);

        mPileStatus = view.findViewById(R.id.ll_PileStatus);
        mPileLength = view.findViewById(R.id.ll_PileLength);
        mPileLengthInsufficient = view.findViewById(R.id.et_PileLengthInsufficient);
        mLlPerpendicularity = view.findViewById(R.id.ll_Perpendicularity);
        mPerpendicularity = view.findViewById(R.id.et_Perpendicularity);
        mPileDiameter = view.findViewById(R.id.ll_PileDiameter);
        mPileDiameterSmallDesign = view.findViewById(R.id.et_PileDiameterSmallDesign);
        tv_reamingelevation = view.findViewById(R.id.tv_reamingelevation);
        tv_pressure = view.findViewById(R.id.tv_result_pressure);
        tv_sprayAmount = view.findViewById(R.id.tv_result_sprayAmount);
        mHoleSite = view.findViewById(R.id.ll_HoleSite);
        mEtHoleSite = view.findViewById(R.id.et_HoleSite);
        btnPrint = view.findViewById(R.id.btn_print);
        btnRedultDown = view.findViewById(R.id.btn_down_result);

        btnRedultDown.setOnClickListener(this);

        btnPrint.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
        mBtnUploadresult.setOnClickListener(this);

        // Every status section and its input start hidden and disabled, and nothing in this class
        // shows them again, so they never appear in the summary.
        initPileStatus();
    }

    /**
     * 桩的状态
     */
    private void initPileStatus() {
        //隐藏桩的状态
        mPileStatus.setVisibility(View.GONE);
        //隐藏桩长
        mPileLength.setVisibility(View.GONE);
        //桩长不足禁用
        mPileLengthInsufficient.setEnabled(false);
        //隐藏垂直度
        mLlPerpendicularity.setVisibility(View.GONE);
        //垂直度禁用
        mPerpendicularity.setEnabled(false);
        //隐藏桩径
        mPileDiameter.setVisibility(View.GONE);
        //桩径小于设计值禁用
        mPileDiameterSmallDesign.setEnabled(false);
        //隐藏扎点位置
        mHoleSite.setVisibility(View.GONE);
        //扎点位置禁用
        mEtHoleSite.setEnabled(false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The whole fill sits inside one try block: the first exception, for example from a null
        // entity, skips every later field, and those fields keep their layout text.
        try {
            mTvHolepeople.setText(entity.getHolePeople());
            mTvPilepeople.setText(entity.getPilePeople());
            tv_Holepeople_phnum.setText(entity.getHolePhone());
            tv_Pilepeople_phnum.setText(entity.getPilePhone());
            tv_tv_CementVolume.setText(String.valueOf(entity.getCementVolume()));
            tv_PileName.setText(entity.getPileNo());
            // The diameter is divided by 1000 for display, so a stored 600 shows as "0.6".
            tv_PileDiameter.setText(String.valueOf(entity.getPileDiameter()/1000f));
            tv_DesignPileLength.setText(String.valueOf(entity.getDesignL()));
            tv_Mileagealue.setText(DecimalConvert.numberFormat(entity.getMileValue(),"0.00"));
            tv_Grouting.setText(DecimalConvert.numberFormat(entity.getCementVolume(),"0.00")); //水泥用量
            mTvSinksTime.setText(TimeConvert.getHMSTimeToString(entity.getSinksTime()));
            mTvSinkeTime.setText(TimeConvert.getHMSTimeToString(entity.getSinkeTime()));
            mTvSinkaTime.setText(TimeConvert.caculateHMSTimeToString(entity.getSinkaTime()));
            mTvLiftsTime.setText(TimeConvert.getHMSTimeToString(entity.getLiftsTime()));
            mTvLifteTime.setText(TimeConvert.getHMSTimeToString(entity.getLifteTime()));
            mTvLiftaTime.setText(TimeConvert.caculateHMSTimeToString(entity.getLiftaTime()));
            mTvTimesTamp.setText(TimeConvert.caculateHMSTimeToString(entity.getTimesTamp()));
            mTvPileDepth.setText(DecimalConvert.numberFormat(entity.getPileDepth(),"0.00"));
            // Verticality is printed with two decimals and a literal percent sign, so 1.234
            // becomes "1.23%"; the decimal separator follows the default locale.
            mTvVerticality.setText(String.format("%.2f%%", entity.getVerticality()));
            mTvAvliftspd.setText(DecimalConvert.numberFormat(entity.getAvliftspd(),"0.00"));
            mTvHoldingI.setText(String.valueOf(entity.getHoldingI()));
            // Top height is the only value shown with three decimals instead of two.
            mTopHeight.setText(DecimalConvert.numberFormat(entity.getTopHeight(),"0.000"));
            mCooileTop.setText(DecimalConvert.numberFormat(entity.getCooileTop(),"0.00"));
            result_et_gcondition.setText(entity.getGeoCondition());
            result_et_Remarks.setText(entity.getRemarks());
            tv_pressure.setText(DecimalConvert.numberFormat(entity.getHoldingI(),"0.00"));  // 当前压力
            tv_sprayAmount.setText(DecimalConvert.numberFormat(entity.getSinkAvgCurrent(),"0.00")); // 硅酸钠用量
            tv_reamingelevation.setText(DecimalConvert.numberFormat(entity.getAvliftspd(),"0.00")); // 扫孔高程

            entity.getStatus().split(",");

            entity.getConclusion().split("λ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested on the window here, before DialogFragment sets the
        // content view, because window features must be requested before content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);//触摸dialog外部，隐藏退出，true表示点击外部区域可退出dialog界面
        setCancelable(true);//按返回键可隐藏此Dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景透明
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Dims whatever lies behind the dialog to half strength.
            params.dimAmount = 0.5f;
            //设置dialog的纵向偏移
            params.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(params);
            //设置宽高
            Dialog dialog = getDialog();
            if (dialog != null) {
                // Takes the activity's display metrics so that the dialog window is sized to the
                // full screen width and height.
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(dm.widthPixels,dm.heightPixels);
            }

        } catch (Exception e) {
            // Any failure while sizing, such as a missing activity, is only printed; the dialog
            // stays up with whatever settings were applied before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every case dismisses before calling back, so the callback runs after the dialog has
            // closed and isShow has been cleared, which lets it call show() again.
            case R.id.btn_Cancel: {
                dismiss();
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
            }
            // The codes follow the button ids: btn_upload_result sends 1, btn_upload sends 2,
            // btn_print sends 3 and btn_down_result sends 4; the fields mBtnUpload and
            // mBtnUploadresult hold the first two ids in the opposite order to their names.
            case R.id.btn_upload_result: {
                dismiss();
                if (callBack != null) {
                    callBack.click(entity,1);
                }
                break;
            }

            //上传数据
            case R.id.btn_upload:{
                dismiss();
                if (callBack != null){
                    callBack.click(entity,2);
                }
                break;
            }

            //打印
            case R.id.btn_print:{
                dismiss();
                if (callBack != null){
                    callBack.click(entity,3);
                }
                break;
            }

            case R.id.btn_down_result:{
                dismiss();
                if (callBack != null){
                    callBack.click(entity,4);
                }
                break;
            }
        }
    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismiss() {
        // Acts on the Dialog stored in onCreateDialog; when that dialog is null or already hidden
        // nothing happens, and isShow is left for onDestroy to clear.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 展示
     */
    public void show() {
        if (!isShow) {
            // isShow is set as soon as the show is requested, so a second call made before the
            // dialog appears is also ignored.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Resets the static flag however the fragment ends, including a back-key or outside-touch
        // cancel, which closes the Dialog without going through this class's dismiss().
        isShow = false;
        super.onDestroy();
    }
}
