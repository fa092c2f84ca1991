/*
 * Shows live left and right current readings pushed from two sensor servers found on the CAN bus
 * registry. It lets the user work out a new calibration coefficient for each side from a target
 * value, then saves the coefficients, warning value, mode, length, work value and hydraulic value
 * through ConfigUtil. Observers are bound in onResume and unbound in onDestroy under one tag.
 * Their readings travel as Messages to a Handler that writes the formatted value into the
 * current-value fields. initView must run before initData, the handler and the click paths,
 * because all of them use the looked-up fields.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric2.ElectricObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.electric2.ElectricServer2;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * The fragment is the click listener for all four buttons; onClick picks the action by the clicked
 * view's id.
 */
public class ElectricFragment extends BaseSettingFragment implements View.OnClickListener{
    private View view;
    private static final String TAG = "ElectricFragment";

    private ElectricServer electricServer;   //左侧电流
    private ElectricServer2 electricServer2; //右侧电流
    private EditText etCurrentValue;         //左侧当前电流值
    private EditText etWarnValue;            //预警值
    private EditText etTargetValue;          //目标
    private EditText etCurrentValueright;            //当前
    private EditText etTargetValueright;     //目标值
    private EditText et_hydraulicValue;     //液压电流值
    private EditText etThredholdsValue;      //系数
    private Button btnCaculate;              //左侧计算
    private EditText etThredholdsValueright;      //系数2
    private Button btnCaculateright;              //右侧计算
    /**
     * Holds the left coefficient last parsed, either from config in initData or from the field on
     * a successful save; warn likewise holds the last saved warning value.
     */
    private float thredhold = 0f;
    private float warn = 0f;
    private EditText etPattern_electric  ;//电流模式
    private EditText etLength_electric  ;//电流长度

    /**
     * Message codes that tell handleMessage which current field a reading belongs to.
     */
    private static final int ELECTRIC = 1;  //左侧电流
    private static final int ELECTRICRIGHT = 2;  //右侧电流

    private Button btnSave;    //保存校准
    private Button btnsave_hydraulicelectric;              //保存液压电流
    /**
     * The summary text comes from the application resources through the static BaseApp.activity,
     * so that reference must already be set when this fragment is constructed.
     */
    public ElectricFragment(){
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.electric_calibration);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated first because initView looks up every widget on it, and initData
        // needs those widgets to fill them.
        view = inflater.inflate(R.layout.fragment_electric, container, false);
        initView();
        initData();
        return view;
    }

    //绑定左右两侧电流
    private void bind(boolean isBind){
        // Bind and unbind both derive the tag from this fragment's hashCode, so unBindSubject
        // receives the same key that bindSubject registered.
        String tag = String.valueOf(hashCode());

        bindElectric(tag,isBind);
        bindElectric2(tag,isBind);

    }
    @Override
    public void onResume() {
        super.onResume();

        //绑定数据回调
        bind(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //解绑定数据回调
        bind(false);
    }
    //绑定左侧电流
    private void bindElectric(String tag , boolean isBind){
        // The server is looked up again on every call and stored in the field, which the save
        // button later uses. If the registry has no entry, nothing is bound or unbound and the
        // left reading never updates.
        electricServer = (ElectricServer) CanBus.Instance().getSsm().get("SSM_ELECTRIC");
        if (electricServer != null) {
            if (isBind)
                electricServer.bindSubject(tag, new ElectricObserver() {
                    @Override
                    public void notifyElectric(float electric) {
                        // The float is boxed into obj and cast back to float in handleMessage, so
                        // no widget is touched from inside the observer callback.
                        Message msg = Message.obtain();
                        msg.what = ELECTRIC;
                        msg.obj = electric;
                        handler.sendMessage(msg);
                    }
                });
            else
                electricServer.unBindSubject(tag);
        }
    }

    //绑定右侧电流
    private void bindElectric2(String tag , boolean isBind){
        // Same as the left side, but the registry key and message code are for the right channel.
        electricServer2 = (ElectricServer2) CanBus.Instance().getSsm().get("SSM_ELECTRIC2");
        if (electricServer2 != null) {
            if (isBind)
                electricServer2.bindSubject(tag, new ElectricObserver2() {
                    @Override
                    public void notifyElectric2(float electric) {
                        Message msg = Message.obtain();
                        msg.what = ELECTRICRIGHT;
                        msg.obj = electric;
                        handler.sendMessage(msg);
                    }
                });
            else
                electricServer2.unBindSubject(tag);
        }
    }

    //初始化控件
    private void initView() {
        // The ids come from fragment_electric. initData null-checks the widgets it fills, but the
        // handler and onClick use them without any check.
        etWarnValue = view.findViewById(R.id.et_warnValue_electric);
        etCurrentValue = view.findViewById(R.id.et_currentValue_electric);
        etTargetValue = view.findViewById(R.id.et_targetValue_electric);

        etCurrentValueright = view.findViewById(R.id.et_currentValue_electricright);
        etTargetValueright = view.findViewById(R.id.et_targetValue_electricright);

        et_hydraulicValue = view.findViewById(R.id.et_hydraulic_electric);

        etThredholdsValue = view.findViewById(R.id.et_thredholds_electric);
        btnCaculate = view.findViewById(R.id.btn_caculate_electric);

        etThredholdsValueright = view.findViewById(R.id.et_thredholds_electricright);
        btnCaculateright = view.findViewById(R.id.btn_caculate_electricright);

        btnSave = view.findViewById(R.id.btn_save_electric);
        btnsave_hydraulicelectric = view.findViewById(R.id.btn_save_hydraulicelectric);
        etPattern_electric = view.findViewById(R.id.et_pattern_electric);
        etLength_electric  = view.findViewById(R.id.et_length_electric);
        btnSave.setOnClickListener(this);
        btnsave_hydraulicelectric.setOnClickListener(this);
        btnCaculate.setOnClickListener(this);
        btnCaculateright.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        // Any exception stops the remaining fields from loading. A non-numeric stored threshold
        // fails at the parse below, so the warning, mode, length, hydraulic, work and right
        // coefficient fields stay empty.
        try{
            // The stored coefficient string is shown unchanged and then parsed into thredhold. A
            // null result makes Float.valueOf throw NullPointerException, which the catch below
            // also handles.
            String thredhold_str = ConfigUtil.getInstance().getElectricThreshold("DEFAULT_SCALE");
            if(etThredholdsValue != null){
                etThredholdsValue.setText(thredhold_str);
            }
            thredhold = Float.valueOf(thredhold_str).floatValue();

            String warnValue_str = ConfigUtil.getInstance().getElectricWarn();
            if(etWarnValue != null){
                etWarnValue.setText(warnValue_str);
            }
            String pattern_str= ConfigUtil.getInstance().getElectricPattern();
            if (etPattern_electric !=null){
                etPattern_electric.setText(pattern_str);
            }

            String length_str= ConfigUtil.getInstance().getElectricLength();
            if (etLength_electric !=null){
                etLength_electric.setText(length_str);
            }
            //液压值
            String hy_str = ConfigUtil.getInstance().getElectricHydraulic();
            if(et_hydraulicValue != null){
                et_hydraulicValue.setText(hy_str);
            }
            //工作值
            String work_str = ConfigUtil.getInstance().getElectricWork();
            if (etTargetValue != null){
                etTargetValue.setText(work_str);
            }
            //右侧系数
            String thredhold2_str = ConfigUtil.getInstance().getElectricThreshold2("DEFAULT_SCALE");
            if (etThredholdsValueright != null){
                etThredholdsValueright.setText(thredhold2_str);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Created in a field initializer, this Handler runs handleMessage on the looper of the thread
     * that built the fragment. That means setText happens there and not in the sensor callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ELECTRIC:
                    // Readings are shown with the "0.00" pattern. The calculation buttons later
                    // parse this displayed text, not the raw float, and any other message code is
                    // ignored.
                    float electricStrleft = (float)msg.obj ;
                    etCurrentValue.setText(DecimalConvert.numberFormat(electricStrleft,"0.00"));
                    break;
                case ELECTRICRIGHT:
                    float electricStrRight = (float)msg.obj ;
                    etCurrentValueright.setText(DecimalConvert.numberFormat(electricStrRight,"0.00"));
                    break;

            }
        }
    };

    /**
     * Time of the last successful calibration save. It starts at 0, so the first save is never
     * held back by the cooldown.
     */
    private long lastTime = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //左侧计算系数
            case R.id.btn_caculate_electric:
                try {
                    //左侧目标值
                    String targetValue = etTargetValue.getText().toString();
                    // The zero check compares the text only, so it catches just the exact string
                    // "0".
                    if (targetValue.equals("")) {
                        ToastUtil.showMsg("目标值不可为空");
                        return;
                    }
                    if (targetValue.equals("0")) {
                        ToastUtil.showMsg("目标值不可为0");
                        return;
                    }
                    //当前左侧电流
                    String currentValue = etCurrentValue.getText().toString();
                    if (currentValue.equals("")) {
                        ToastUtil.showMsg("工作值不可为空");
                        return;
                    }
                    // Here the zero check is numeric, so a displayed "0.00" reading is rejected as
                    // well.
                    if (Float.parseFloat(currentValue) == 0) {
                        ToastUtil.showMsg("工作电流不可为0");
                        return;
                    }
                    //左侧系数
                    String newRatio = etThredholdsValue.getText().toString();
                    if (TextUtils.isEmpty(newRatio)) {
                        ToastUtil.showMsg("校准系数不可为空");
                        return;
                    }
                    if (newRatio.equals("0")) {
                        ToastUtil.showMsg("校准系数不可为0");
                        return;
                    }
                    // The displayed current divided by the old coefficient gives back the raw
                    // reading, and the target divided by that raw value gives the coefficient that
                    // maps it onto the target. Example: current 10, coefficient 2, so raw is 5; a
                    // target of 15 gives 15 / 5 = 3, written back with the "0.000" pattern.
                    float caculatcurrent = Float.parseFloat(currentValue) / Float.parseFloat(newRatio);
                    float newratio = Float.parseFloat(targetValue) / caculatcurrent ;
                    newRatio = DecimalConvert.numberFormat(newratio, "0.000");
                    // Only the field changes; nothing is stored until the save button succeeds.
                    etThredholdsValue.setText(newRatio);
                }catch (Exception e) {
                    // Non-numeric text makes parseFloat throw, so it ends up here. It is logged
                    // and the user gets a toast.
                    LogToFile.e(TAG, "计算校准值错误:" +e.getMessage());
                    ToastUtil.showMsg("输入值无效");
                }
                break;
                //右侧计算系数
            case R.id.btn_caculate_electricright:
                // Mirrors the left calculation, but reads the right target, right current and
                // right coefficient fields and writes only the right coefficient field.
                try {
                    //右侧目标值
                    String targetValue = etTargetValueright.getText().toString();
                    if (targetValue.equals("")) {
                        ToastUtil.showMsg("目标值不可为空");
                        return;
                    }
                    if (targetValue.equals("0")) {
                        ToastUtil.showMsg("目标值不可为0");
                        return;
                    }
                    //当前右侧电流
                    String currentValue = etCurrentValueright.getText().toString();
                    if (currentValue.equals("")) {
                        ToastUtil.showMsg("工作值不可为空");
                        return;
                    }
                    if (Float.parseFloat(currentValue) == 0) {
                        ToastUtil.showMsg("工作电流不可为0");
                        return;
                    }
                    //右侧系数
                    String newRatio = etThredholdsValueright.getText().toString();
                    if (TextUtils.isEmpty(newRatio)) {
                        ToastUtil.showMsg("校准系数不可为空");
                        return;
                    }
                    if (newRatio.equals("0")) {
                        ToastUtil.showMsg("校准系数不可为0");
                        return;
                    }
                    float caculatcurrent = Float.parseFloat(currentValue) / Float.parseFloat(newRatio);
                    float newratio = Float.parseFloat(targetValue) / caculatcurrent ;
                    newRatio = DecimalConvert.numberFormat(newratio, "0.000");
                    etThredholdsValueright.setText(newRatio);
                }catch (Exception e) {
                    LogToFile.e(TAG, "计算校准值错误:" +e.getMessage());
                    ToastUtil.showMsg("输入值无效");
                }
                break;
                //保存校准
            case R.id.btn_save_electric:
                // This is a 5000 ms cooldown after a successful save. The remaining time is shown
                // in whole seconds by integer division: with lastTime 10000 and now 11800, 3200 ms
                // remain and the toast says 3s. Math.abs keeps the block in place if the clock
                // moves back by less than 5 seconds.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + (5000L - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }
                try{
                    // Fields are checked in a fixed order. The first failed check shows its toast
                    // and returns before any config value is written.
                    String target_value= etTargetValue.getText().toString();
                    String thredholds_value = etThredholdsValue.getText().toString();
                    if(target_value.equals("")){
                        ToastUtil.showMsg("桩机左侧电流值不能为空");
                        return;
                    }
                    if(thredholds_value.equals("")){
                        ToastUtil.showMsg("左侧校准值不能为空");
                        return;
                    }

                    // The right target is only checked for being non-empty; only the left target
                    // is stored, as the work value.
                    String target_valueright= etTargetValueright.getText().toString();
                    String thredholds_valueright = etThredholdsValueright.getText().toString();
                    if(target_valueright.equals("")){
                        ToastUtil.showMsg("桩机右侧电流值不能为空");
                        return;
                    }
                    if(thredholds_valueright.equals("")){
                        ToastUtil.showMsg("右侧校准值不能为空");
                        return;
                    }
                    String warn_str = etWarnValue.getText().toString();
                    // Non-numeric warning text makes Float.valueOf throw. The catch below logs it
                    // and shows a toast.
                    if(TextUtils.isEmpty(warn_str)|| Float.valueOf(warn_str).floatValue() == 0){
                        ToastUtil.showMsg("预警值不能为0");
                        return;
                    }
                    String pattern_str=etPattern_electric.getText().toString();
                    if (pattern_str.equals("")){
                        ToastUtil.showMsg("模式不可为空");
                        return;
                    }
                    String length_str=etLength_electric.getText().toString();
                    if (length_str.equals("")){
                        ToastUtil.showMsg("工作长度不可以为空");
                        return;
                    }
                    // As with the target, this compares text, so only the exact string "0" is
                    // rejected.
                    if (length_str.equals("0")){
                        ToastUtil.showMsg("工作长度不可为0");
                        return;
                    }
                    // Both coefficients and the warning are parsed only after all checks pass. A
                    // parse failure here happens before any config value is written.
                    thredhold = Float.valueOf(thredholds_value).floatValue();
                    // The parsed value is discarded. The call only makes a non-numeric right
                    // coefficient throw into the catch before anything is written.
                    Float.valueOf(thredholds_valueright);
                    warn = Float.valueOf(warn_str).floatValue();

                    // Values are written one at a time. If a later setter throws, the earlier
                    // writes stay, no success toast appears, and the cooldown does not start.
                    ConfigUtil.getInstance().setElectricPattern(pattern_str);
                    ConfigUtil.getInstance().setElectricLength(length_str);
                    ConfigUtil.getInstance().setElectricThreshold(thredholds_value);
                    ConfigUtil.getInstance().setElectricThreshold2(thredholds_valueright);
                    ConfigUtil.getInstance().setElectricWarn(warn_str);
                    ConfigUtil.getInstance().setElectricWork(target_value);

                    // Each server is told to reload its threshold after the writes. A side whose
                    // server was missing at the last bind lookup is skipped.
                    if(electricServer != null){
                        electricServer.updateThreshold();
                    }
                    if(electricServer2 != null){
                        electricServer2.updateThreshold();
                    }
                    ToastUtil.showMsg("校准成功！");
                    // Only a fully successful save starts the cooldown, so failed or rejected
                    // attempts can be retried at once.
                    lastTime = System.currentTimeMillis();
                }catch (Exception e){
                    LogToFile.e(TAG,"电流校准失败:" + e.getMessage());
                    ToastUtil.showMsg("电流校准失败");
                }
                break;
                //保存液压电流值
            case R.id.btn_save_hydraulicelectric:
                try {
                    // The hydraulic value is saved on its own: it has no cooldown, no numeric
                    // check and no success toast. A failure is only printed to the stack trace.
                    String hydraulicValue = et_hydraulicValue.getText().toString();
                    if (hydraulicValue.equals("")){
                        ToastUtil.showMsg("液压电流值不能为空");
                        return;
                    }
                    ConfigUtil.getInstance().setElectricHydraulic(hydraulicValue);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
