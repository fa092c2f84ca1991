/*
 * Pressure-pump calibration screen. While the fragment is resumed, observers on two pressure
 * servers from the CAN bus push live readings through a handler into two fields. The calibrate
 * button divides the stored expansion-spray target by the first live reading to get a coefficient.
 * The save button checks the coefficient and writes it to ConfigUtil, then asks each bound server
 * to update its threshold. The server fields written by bind are shared with the save step, so a
 * save only reaches servers that were found at the last bind.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureServer2;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 配置界面-主要用于压力泵校准
 *
 */
public class PressurePumpFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "InclinationFragment";
    /**
     * Loaded from the stored side-panel value in initThreshold, alongside the value shown in its
     * field.
     */
    private float sidepanel_pressure = 0.0f;
    private float expansionspray_pressure= 0.0f;
    private float now_electric= 0.0f;
    private EditText et_now_pressure;
    private EditText et_sidepanel_pressure;
    private EditText et_expansionspray_pressure;
    private EditText et_expansionspray_pressure2;
    private EditText et_now_pressure2;
    private Button btncalibration_per;
    private View view;
    private Activity mActivity;
    private Button btnSave;
    /*标定系数*/
    private EditText et_calibrations;
    /**
     * PRESSURE and PRESSURE2 tag the handler messages from the two observers, so one handler can
     * route each reading to its own field.
     */
    private static final int PRESSURE=1;
    private static final int PRESSURE2=2;
    /**
     * 构造函数
     */
    public PressurePumpFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.pressurepump_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pressurepump, container, false);
        initView(view);
        initThreshold();
        return view;
    }

    /**
     * Hold the servers found by the latest bind call; null when the bus has no entry for the key,
     * in which case binding and the threshold update on save are both skipped.
     */
    private PressureServer server;
    private PressureServer2 server2;
    /**
     * 绑定观察者
     *
     * @param subscribe 是否注册观察者(或反注册)
     */
    private void bind(boolean subscribe) {
        // The fragment's hash code gives one tag per instance, so bind(true) and bind(false) on
        // the same instance use the same key.
        String tag = String.valueOf(this.hashCode());
        bindPressurePump(tag, subscribe);
        bindPressurePump2(tag, subscribe);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing in onResume and unsubscribing in onPause ties the live readings to the
        // resumed state.
        bind(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        bind(false);
    }

    /**
     * 压力泵当前电流
     *
     * @param tag  使用fragment时,必须使用唯一的tag
     * @param subscribe 是否注册观察者(或反注册)
     */
    private void bindPressurePump(String tag, boolean subscribe) {
        // Looked up by key on every call, so a server registered after an earlier bind is picked
        // up; the cast throws ClassCastException if the key holds another type.
        server = (PressureServer) CanBus.Instance().getSsm().get("SSM_PRESSURE");
        if (server != null) {
            if (subscribe) {
                server.bindSubject(tag, new PressureObserver() {
                    @Override
                    public void notifyPressure(float p) {
                        // Message.obtain takes a pooled message; the float is boxed into msg.obj
                        // and unboxed again by the handler.
                        Message msg = Message.obtain();
                        msg.what = PRESSURE;
                        msg.obj = p;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                server.unBindSubject(tag);//反注册观察者,方法执行一次即可
            }
        }
    }
    private void bindPressurePump2(String tag, boolean subscribe) {
        // Same pattern as bindPressurePump, for the second pressure channel under its own key.
        server2 = (PressureServer2) CanBus.Instance().getSsm().get("SSM_PRESSURE2");
        if (server2 != null) {
            if (subscribe) {
                server2.bindSubject(tag, new PressureObserver2() {
                    @Override
                    public void notifyPressure2(float p) {
                        Message msg = Message.obtain();
                        msg.what = PRESSURE2;
                        msg.obj = p;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                server2.unBindSubject(tag);//反注册观察者,方法执行一次即可
            }
        }
    }

    /**
     * Built with the no-argument constructor, it runs handleMessage on the looper of the thread
     * that creates the fragment, so the EditText updates happen there whichever thread the
     * observers call from.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PRESSURE:
                        float pressure=(float) msg.obj;
                        // Readings are shown with two decimals, e.g. 1.5 becomes 1.50; this text
                        // is what the calibrate button later parses as the working value.
                        et_now_pressure.setText(DecimalConvert.numberFormat(pressure, "0.00"));
                        break;
                    case PRESSURE2:
                        float pressure2=(float) msg.obj;
                        et_now_pressure2.setText(DecimalConvert.numberFormat(pressure2, "0.00"));
                        break;
                    default:
                        break;
                }

        }
    };
    /**
     * 初始化压力值及校准系数
     */
    private void initThreshold() {
        // The first parse or config failure aborts the rest of the block. The calibration is read
        // first, so a null or non-numeric stored value leaves only the later pressure fields unset.
        try {
            // The stored calibration string is shown as-is, without parsing.
            String percalibration = ConfigUtil.getInstance().getPressureThreshold("DEFAULT_ZERO");
            et_calibrations.setText(percalibration);
            // Parsed to float and written back with String.valueOf, so a stored "2" is shown as
            // "2.0".
            float electric = Float.parseFloat(ConfigUtil.getInstance().getSidepanelElectric());
            sidepanel_pressure=electric;
            et_sidepanel_pressure.setText(String.valueOf(electric));
            float electric2 = Float.parseFloat(ConfigUtil.getInstance().getExpansionsprayElectric());
            expansionspray_pressure=electric2;
            // This expansion-spray value is the target that the calibrate button divides by the
            // live reading.
            et_expansionspray_pressure.setText(String.valueOf(electric2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        et_now_pressure = view.findViewById(R.id.et_now_electricfragment);
        et_sidepanel_pressure = view.findViewById(R.id.et_sidepanel_electricfragment);
        et_expansionspray_pressure = view.findViewById(R.id.et_expansionspray_electricfragment);
        et_expansionspray_pressure2 = view.findViewById(R.id.et_expansionspray_electricfragment2);
        et_now_pressure2 = view.findViewById(R.id.et_now_electricfragment2);
        et_calibrations = view.findViewById(R.id.et_calibrationper);
        btncalibration_per = view.findViewById(R.id.btn_calibration_per);
        // Both buttons share this fragment's onClick, which switches on the view id.
        btncalibration_per.setOnClickListener(this);
        btnSave = view.findViewById(R.id.btn_save_pressurepumpFragment);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_calibration_per:
                try {
                    // The target comes from the expansion-spray field, and the working value comes
                    // from the live-reading field that the handler fills.
                    String s_target = et_expansionspray_pressure.getText().toString();
                    if (s_target.equals("")){
                        ToastUtil.showMsg("目标值不可为空");
                        return;
                    }
                    // Only the exact text "0" is refused; a target such as "0.00" passes and
                    // yields a coefficient of 0, which the save branch later rejects.
                    if (s_target.equals("0")){
                        ToastUtil.showMsg("目标值不可为0");
                        return;
                    }
                    String s_now = et_now_pressure.getText().toString();
                    if (s_now.equals("")){
                        ToastUtil.showMsg("工作值不可为空");
                        return;
                    }
                    // Checking the parsed value rather than the text keeps a zero divisor out of
                    // the division below in any spelling, such as "0.00".
                    if (Float.parseFloat(s_now) == 0){
                        ToastUtil.showMsg("工作压力不可为0");
                        return;
                    }
                    float target= Float.parseFloat(s_target);
                    float now= Float.parseFloat(s_now);
                    // Coefficient = target / working value; e.g. target 2.00 and live reading 1.60
                    // give 1.25, written unformatted into the calibration field.
                    float per=target/now;
                    et_calibrations.setText(""+per);
                }catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showMsg("输入值无效");
                }
                break;
            case R.id.btn_save_pressurepumpFragment:
                try {
                    String percalibration = et_calibrations.getText().toString();
                    // The save button accepts any finite non-zero number in the field, whether it
                    // was typed by hand or computed by the calibrate button.
                    if(TextUtils.isEmpty(percalibration)){
                        ToastUtil.showMsg("校准系数不可为空");
                        return;
                    }
                    // Text such as "abc" throws NumberFormatException here, which is caught below
                    // and reported as a save failure.
                    float perValue = Float.parseFloat(percalibration);
                    if(perValue == 0){
                        ToastUtil.showMsg("校准系数不可为0");
                        return;
                    }
                    if(Float.isInfinite(perValue) || Float.isNaN(perValue)){
                        ToastUtil.showMsg("校准系数无效");
                        return;
                    }
                    // The entered text, not the parsed float, is stored; updateThreshold is then
                    // called on each server found at the last bind.
                    ConfigUtil.getInstance().setPressureThreshold(percalibration);
                    if (server != null) {
                        server.updateThreshold();
                    }
                    if (server2 != null) {
                        server2.updateThreshold();
                    }
                    ToastUtil.showMsg("保存完成");
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:"+e.getMessage());
                    ToastUtil.showMsg("保存失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes both observers during teardown, using the same hash-code tag as onResume.
        bind(false);
        super.onDestroy();
    }

}
