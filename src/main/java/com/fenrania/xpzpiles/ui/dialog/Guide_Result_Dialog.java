/*
 * Shows a read-only summary of one finished pile, formatting figures from a ReportModel, the
 * pile's PilePointModel and two warning thresholds from ConfigUtil into labelled text views with
 * unit suffixes. Data arrives only through the three-argument constructor, and onCreateView fills
 * the views from it. With null models, initData fails at the first model access and its catch
 * leaves every value unfilled. The OK button closes the dialog and then notifies an optional
 * Result_DialogCallBack; a touch outside also closes it. A static flag keeps show() from adding a
 * second copy while one is visible.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.callback.Result_DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

public class Guide_Result_Dialog extends DialogFragment implements View.OnClickListener {

    /**
     * TAG is also the fragment tag that show() registers under.
     */
    private static final String TAG = "DialogResult";

    private Result_DialogCallBack callBack;
    private Dialog dialog;
    private View view;
    private ReportModel reportModel;
    private PilePointModel pilePointModel;
    private Button btn_ok;
    private String conclusion;
    private TextView guLiftaTime, gupileNumber, guTimesTamp,
            guVerticality, guDesignPileLength, gudesign_electric, gudisspeed,
            avgspeed, guPileDepth, guelectric, guSinksTime, guSinkeTime, tv_guremark,
            guSinkaTime, guLiftsTime, guLifteTime;
    /**
     * Describe:是否显示的标识
     */
    private static boolean isShow;

    /**
     * All shown data comes in through this constructor; conclusion becomes the remark text.
     */
    public Guide_Result_Dialog(ReportModel reportModel, String conclusion, PilePointModel pilePointModel) {
        this.reportModel = reportModel;
        this.conclusion = conclusion;
        this.pilePointModel = pilePointModel;
    }

    /**
     * The fragment framework needs this no-argument constructor to recreate the fragment; an
     * instance built this way has no models, so initData fails at its first model access and the
     * text views stay unfilled.
     */
    public Guide_Result_Dialog() {
    }

    public void setCallBack(Result_DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each unit suffix is joined straight onto the formatted number with no space, so a depth
     * reads as the number followed by "(m)".
     */
    private String depthunit = "(m)";
    private String electricunit = "(A)";
    private String speedunit = "(m/min)";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent; onStart later sizes the window to the full
        // display.
        view = inflater.inflate(R.layout.guide_dialog_result_cfg, null);
        initView(view);
        // initView must run first, because initData writes into the views that initView looks up.
        initData();
        return view;
    }

    private void initView(View view) {

        gupileNumber = view.findViewById(R.id.tv_gupileNumber);
        guTimesTamp = view.findViewById(R.id.tv_guTimesTamp);
        guVerticality = view.findViewById(R.id.tv_guVerticality);
        guDesignPileLength = view.findViewById(R.id.tv_guDesignPileLength);

        gudesign_electric = view.findViewById(R.id.tv_gudesign_electric);
        gudisspeed = view.findViewById(R.id.tv_gudisspeed);
        avgspeed = view.findViewById(R.id.tv_guspeed);
        guPileDepth = view.findViewById(R.id.tv_guPileDepth);
        guelectric = view.findViewById(R.id.tv_guelectric);
        guSinksTime = view.findViewById(R.id.tv_guSinksTime);
        guSinkeTime = view.findViewById(R.id.tv_guSinkeTime);
        guSinkaTime = view.findViewById(R.id.tv_guSinkaTime);
        guLiftsTime = view.findViewById(R.id.tv_guLiftsTime);
        guLifteTime = view.findViewById(R.id.tv_guLifteTime);
        guLiftaTime = view.findViewById(R.id.tv_guLiftaTime);
        tv_guremark = view.findViewById(R.id.tv_guremark);

        btn_ok = view.findViewById(R.id.tv_guok);
        btn_ok.setOnClickListener(this);
    }

    private void initData() {
        try {


            // The warning thresholds come from the global configuration, not the report, so they
            // show the settings in effect when the dialog opens.
            String electricwarn = String.valueOf(ConfigUtil.getInstance().getElectricWarn());
            String disspeed = String.valueOf(ConfigUtil.getInstance().getWarnDrillSpeed());

            // A null model or a missing view throws here or on a later line, and the catch at the
            // end leaves every later view unfilled.
            gupileNumber.setText(pilePointModel.getPileName());
            guTimesTamp.setText(TimeConvert.caculateHMSTimeToString(reportModel.getTimesTamp()));
            // The %% prints a literal percent sign after two decimals in the default locale, for
            // example 1.5 becomes "1.50%".
            guVerticality.setText(String.format("%.2f%%", reportModel.getVerticality()));
            guDesignPileLength.setText(DecimalConvert.numberFormat(pilePointModel.getDesignLength(), "0.00") + depthunit);
            gudesign_electric.setText(electricwarn + electricunit);
            gudisspeed.setText(disspeed + speedunit);
            avgspeed.setText(DecimalConvert.numberFormat(reportModel.getAvliftspd(), "0.0") + speedunit);
            guPileDepth.setText(DecimalConvert.numberFormat(reportModel.getPileDrillDepth(), "0.00") + depthunit);
            guelectric.setText(DecimalConvert.numberFormat(reportModel.getHoldingI(), "0.00") + electricunit);
            // Start and end values use getHMSTimeToString, while TimesTamp, SinkaTime and
            // LiftaTime use caculateHMSTimeToString; keep each field on its own helper when adding
            // rows.
            guSinksTime.setText(TimeConvert.getHMSTimeToString(reportModel.getSinksTime()));
            guSinkeTime.setText(TimeConvert.getHMSTimeToString(reportModel.getSinkeTime()));
            guSinkaTime.setText(TimeConvert.caculateHMSTimeToString(reportModel.getSinkaTime()));
            guLiftsTime.setText(TimeConvert.getHMSTimeToString(reportModel.getLiftsTime()));
            guLifteTime.setText(TimeConvert.getHMSTimeToString(reportModel.getLifteTime()));
            guLiftaTime.setText(TimeConvert.caculateHMSTimeToString(reportModel.getLiftaTime()));

            tv_guremark.setText(conclusion);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        //去掉标题栏
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //点击外部区域可以关闭对话框
        dialog.setCanceledOnTouchOutside(true);
        // The fragment-level flag is set too, because DialogFragment applies it to the dialog and
        // would otherwise override the dialog's own setting.
        setCancelable(true);
        // The transparent background is set again on the same window in onStart.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            //背景透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //背景灰度
            WindowManager.LayoutParams mWlp = window.getAttributes();
            //背景灰度值（在0-1之间）
            mWlp.dimAmount = 0.5f;
            //Y轴偏移量
            mWlp.y = window.getWindowManager().getDefaultDisplay().getWidth();
            // Changes to the LayoutParams take effect only once they are written back with
            // setAttributes.
            window.setAttributes(mWlp);
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                // The window is sized to the host activity's full display in pixels; any exception
                // here is printed, and the dialog keeps its earlier size.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_guok) {
            // The dialog is closed before the callback runs, and the callback is optional.
            dismiss();
            if (callBack != null) {
                callBack.cancel();
            }
        }
    }

    @Override
    public void dismiss() {
        // This override closes only the Dialog stored in onCreateDialog, and it clears the static
        // flag only when that dialog was showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // The flag is shared by every instance, so calls made while any result dialog is showing
        // do nothing.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared here as well, so a close that does not pass through dismiss(), such
        // as a touch outside, still lets show() work again.
        isShow = false;
        super.onDestroy();
    }

}
