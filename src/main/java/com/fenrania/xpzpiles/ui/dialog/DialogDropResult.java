/*
 * Shows the results of one piling run in a full-screen dialog, with values read from a
 * ResultModel. The record comes in through the constructor or the arguments Bundle and is read in
 * onCreateView. There, initView binds the text views and initData fills them, deriving radius,
 * energy and energy per area from the record. onCreateDialog and onStart set up the untitled,
 * dimmed, screen-sized window. A static isShow flag, shared by every instance, stops show from
 * stacking a second copy until dismiss or onDestroy clears it.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/***
 * 打桩结果窗口
 */


public class DialogDropResult extends DialogFragment implements View.OnClickListener {
    private Dialog dialog; // 窗口
    private static final String TAG = "DialogResult";
    private View view; // 窗口视图
    private TextView mTvDropDisplacment;
    private TextView mTvDropName; // 桩管名称
    private TextView mTvDropNumber; // 打桩序号
    private TextView mTvAllSettlement; // 总下沉
    private TextView mTvDropPosition; // 锤击点定位
    private TextView mTvDropRadius; // 半径
    private TextView mTvDropWeight; // 锤击重量
    private TextView mTvDropEnergy; // 锤击势能
    private TextView mTvDropAvgEnergy; // 单位势能
    private Button mBtnCancel; // 取消
    private TextView mTvDropSinksTime; // 开始时间
    private TextView mTvDropSinkeTime; // 结束时间
    private TextView mTvDropSinkaTime; // 总持续时间
    private TextView mTvDropDiver; // 司锤和机长
    /**
     * Optional listener; the cancel button calls its cancel method only when it is set.
     */
    private DialogCallBack callBack;
    private ResultModel entity; // 实体类
    /**
     * Static, so one open result dialog blocks show on every other instance until it is dismissed
     * or destroyed.
     */
    private static boolean isShow = false; // 初始化窗口不显示

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Needed so the fragment manager can recreate the dialog; the record is then restored from the
     * arguments in onCreateView.
     */
    public DialogDropResult() {
    }

    /**
     * Keeps the result record that initData reads when the view is created, also in the
     * arguments, so a dialog that the fragment manager recreates shows the same record.
     */
    public DialogDropResult(ResultModel entity) {
        this.entity = entity;
        Bundle args = new Bundle();
        args.putString("entity", new Gson().toJson(entity));
        setArguments(args);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Deserializes only when the field is empty, which is the case after recreation through
        // the no-argument constructor.
        if (entity == null && getArguments() != null) {
            entity = new Gson().fromJson(getArguments().getString("entity"), ResultModel.class);
        }
        // Inflated with a null parent, so the dialog window alone sizes the root view (see
        // onStart).
        view = inflater.inflate(R.layout.dialog_result_drop, null);
        initView(view);
        initData(); // 初始化数据
        return view;
    }

    private void initView(View view) {
        mTvDropName = (TextView) view.findViewById(R.id.tv_drop_name_resultDropDialog);
        mTvDropNumber = (TextView) view.findViewById(R.id.tv_drop_number_resultDropDialog);
        mTvAllSettlement = (TextView) view.findViewById(R.id.tv_drop_allSettlement_resultDropDialog);
        mTvDropPosition = (TextView) view.findViewById(R.id.tv_dropPosition_resulReporttDialog);
        mTvDropDisplacment = (TextView) view.findViewById(R.id.tv_drop_displacement);
        mTvDropRadius = (TextView) view.findViewById(R.id.tv_drop_radius);
        mTvDropWeight = (TextView) view.findViewById(R.id.tv_drop_weight);
        mTvDropEnergy = (TextView) view.findViewById(R.id.tv_drop_energy);
        mTvDropAvgEnergy = (TextView) view.findViewById(R.id.tv_Drop_AvgEnergy);
        mTvDropSinksTime = (TextView) view.findViewById(R.id.tv_drop_SinksTime);
        mTvDropSinkeTime = (TextView) view.findViewById(R.id.tv_Drop_SinkeTime);
        mTvDropSinkaTime = (TextView) view.findViewById(R.id.tv_Drop_SinkaTime);
        mTvDropDiver = (TextView) view.findViewById(R.id.tv_drop_people);
        mBtnCancel = (Button) view.findViewById(R.id.btn_Cancel);
        mBtnCancel.setOnClickListener(this);
    }

    private void initData() {
        // If entity is null or any conversion throws, the remaining fields keep their layout text
        // and the exception is only printed.
        try {
            mTvDropNumber.setText(DecimalConvert.numberFormat(entity.getDpLength(), "0"));
            mTvDropDisplacment.setText(DecimalConvert.numberFormat(entity.getCpLength(), "0.00m"));
            mTvDropName.setText(entity.getPileNo());
            // The absolute value is shown, so a negative stored depth still displays as a positive
            // length.
            mTvAllSettlement.setText(DecimalConvert.numberFormat(Math.abs(entity.getPileDepth()), "0.00m"));
            mTvDropPosition.setText(entity.getActualloc());
            // Diameter is divided by 1000 and then halved, so 800 gives a radius of 0.40m.
            double radius = (entity.getPileDiameter() / 1000f) / 2d;
            mTvDropRadius.setText(DecimalConvert.numberFormat(radius, "0.00m"));
            mTvDropWeight.setText("18.86t");
            double weight = 18.86; // 锤重量
            // Hammer weight times the displacement value times the count value; e.g. 18.86 × 2 ×
            // 10 = 377.2.
            double energy = weight * entity.getCpLength() * entity.getDpLength();
            // Energy over the pile cross-section π·r². With r = 0.40 the area is about 0.503, so
            // 377.2 gives about 750.4. A zero radius shows 0 instead of dividing by zero.
            double avgEnergy = radius != 0 ? energy / (Math.pow(radius, 2) * Math.PI) : 0;
            mTvDropEnergy.setText(DecimalConvert.numberFormat(energy, "0.00") + "KN*m");
            mTvDropAvgEnergy.setText(DecimalConvert.numberFormat(avgEnergy, "0.00") + "KN*m/㎡");

            mTvDropSinksTime.setText(TimeConvert.getHMSTimeToString(entity.getSinksTime()));
            mTvDropSinkeTime.setText(TimeConvert.getHMSTimeToString(entity.getSinkeTime()));
            // The total time uses caculateHMSTimeToString, not the converter used for the start
            // and end times.
            mTvDropSinkaTime.setText(TimeConvert.caculateHMSTimeToString(entity.getSinkaTime()));
            mTvDropDiver.setText(entity.getHolePeople() == null ? "" : entity.getHolePeople());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // 经过测试,对话框必须在onCreateDialog或者onCreate中设置才有效
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);// true允许 false不允许
        setCancelable(true);
        // An empty ColorDrawable replaces the default frame; onStart sets it again to transparent
        // once the window exists.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window win = getDialog().getWindow();
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去除初始的默认背景
            WindowManager.LayoutParams params = win.getAttributes();
            // Dims the activity behind to half strength.
            params.dimAmount = 0.5f; //背景整体色调

            Display display = win.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
            params.y = display.getWidth();
            win.setAttributes(params);

            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Sizes the window to the full screen in pixels, so the layout's own background
                // forms the visible panel.
                dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels); // 获取屏幕尺寸
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Cancel:
                // Closes the window before notifying the listener, so the callback runs with the
                // dialog already gone.
                dismiss();
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void dismiss() {
        // Closes the underlying Dialog directly, not through the fragment's own dismiss. It acts
        // only when that window is showing, and only then clears isShow.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }


    // 显示视图
    public void show() {
        // Guards on the shared static flag, so repeated calls while a result dialog is open do
        // nothing. The dialog is shown on BaseApp.activity's support fragment manager.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);//显示
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag however the fragment ends, including back press or touch outside, which
        // do not go through dismiss.
        isShow = false;
        super.onDestroy();
    }
}
