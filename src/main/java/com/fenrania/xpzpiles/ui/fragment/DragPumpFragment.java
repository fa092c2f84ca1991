/*
 * Lets the user calibrate a drag pump's flow. It loads the stored working current and single-pour
 * values from ConfigUtil into the form. While the fragment is resumed, it registers an observer
 * with the "SSM_DRAGPUMP" server, keyed by its own hashCode. Live current and time readings go
 * through a Handler into read-only style fields. Calculate divides the poured amount by the work
 * time to fill the single field. Save validates the working current and single values, stores them
 * as typed, and asks the pump server to reload its data.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpObserver;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

public class DragPumpFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "FlowFragment";

    private EditText etCurrent, etWork, etWorkTime, etPerfusion, etSingle;
    private Button btnCalculate, btnSave;

    private Activity mActivity;
    private View view;

    /**
     * Message code that the observer sets and the handler switches on; both sides must use the
     * same value.
     */
    private static final int DRAGBPUMP = 1;
    private DragPumpServer dragPumpServe;


    /**
     * Both are parsed from ConfigUtil strings in initData; singleFlow is later overwritten by
     * Calculate.
     */
    private float electricFlow = 0;
    private float singleFlow = 0;

    /**
     * Bundle keys written by the observer and read by the handler; changing one side alone makes
     * the handler's float cast fail on a null value.
     */
    private String TIMETEMP = "Timetemp";
    private String DRAGPUMPELECTRIC = "DragpumpElectirc";

    public DragPumpFragment(){
        // BaseApp.activity must already be set when this fragment is constructed, or this line
        // throws.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.dragpump_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; later attaches leave mActivity unchanged.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_flow, container, false);
        // initView must run before initData, because initData writes into the EditTexts that
        // initView looks up.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View view) {
        etCurrent = (EditText) view.findViewById(R.id.et_currentValue_flow);

        etWork = (EditText) view.findViewById(R.id.et_workValue_flow);
        etWorkTime = (EditText) view.findViewById(R.id.et_worktime_flow);
        etPerfusion = (EditText) view.findViewById(R.id.et_perfusion_flow);
        etSingle = (EditText) view.findViewById(R.id.et_singleperfusion_flow);
        btnCalculate = (Button) view.findViewById(R.id.btn_grouting_flow);
        btnSave = (Button) view.findViewById(R.id.btn_save_flow);


        btnCalculate.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }


    private void initData() {
        String dragFlowElectric = ConfigUtil.getInstance().getDragPumpFlowElectric();
        // The stored strings must parse as floats; Float.valueOf throws otherwise, and nothing
        // here catches it.
        electricFlow = Float.valueOf(dragFlowElectric);
        String dragFlowPerfusion = ConfigUtil.getInstance().getDragPumpFlowPerfusion();
        singleFlow = Float.valueOf(dragFlowPerfusion);
        if (etWork != null) {
            etWork.setText(dragFlowElectric);
        }
        if (etSingle != null) {
            etSingle.setText(dragFlowPerfusion);
        }
    }

    @Override
    public void onResume() {
        // Registering on resume and unregistering on pause keeps pump updates flowing only while
        // the screen is in the foreground.
        bind(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        bind(false);
        super.onPause();
    }

    private void bind(boolean isOpen) {
        // hashCode is stable for this instance, so the bind and the unbind use the same client
        // key.
        bindDragPump(String.valueOf(this.hashCode()), isOpen);
    }

    private void bindDragPump(String clientKey, boolean isOpen) {
        // The server is looked up again on every call and cached for Save; if it is absent,
        // binding is silently skipped.
        dragPumpServe = (DragPumpServer) CanBus.Instance().getSsm().get("SSM_DRAGPUMP");
        if (dragPumpServe != null) {
            if (isOpen) {
                // Each resume registers a fresh observer under the same key.
                dragPumpServe.bindSubject(clientKey, new DragPumpObserver() {
                    @Override
                    public void notifyDragPumpData(float singleFlow, float time, float electric) {
                        //反馈给前端显示屏 目的是查看电流值
                        Message message = Message.obtain();
                        message.what = DRAGBPUMP;
                        message.obj = singleFlow;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(TIMETEMP, time);
                        bundle.putFloat(DRAGPUMPELECTRIC, electric);
                        // The handler casts obj to Bundle, so this must remain the last assignment
                        // to obj before sending.
                        message.obj = bundle;
                        // Posting a Message moves the UI writes from the callback's thread onto
                        // the handler's thread.
                        handler.sendMessage(message);
                    }
                });
            } else {
                dragPumpServe.unBindSubject(clientKey);
            }
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DRAGBPUMP:
                    float time = 0, eletric = 0;
                    Bundle bundle = (Bundle) msg.obj;
                    time = (float) bundle.get(TIMETEMP);
                    // The raw time is scaled by 1000; for example, 2500 becomes 2.5 and is shown
                    // as "2.50".
                    time = time / 1000;
                    eletric = (float) bundle.get(DRAGPUMPELECTRIC);
                    etCurrent.setText(DecimalConvert.numberFormat(eletric, "0.00"));
                    etWorkTime.setText(DecimalConvert.numberFormat(time, "0.00"));
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_grouting_flow://计算
                try {
                    // The work time comes from etWorkTime, which the handler refreshes with each
                    // pump reading, so the latest reading is used unless the user has edited the
                    // field.
                    String currentStr = etWorkTime.getText().toString();
                    if (CharUtils.isEmpty(currentStr)) {
                        ToastUtil.showMsg("工作时间不能为空");
                        return;
                    }
                    float workTime = Float.valueOf(currentStr);
                    // Rejecting zero avoids dividing by zero in the flow calculation below.
                    if (workTime == 0) {
                        ToastUtil.showMsg("工作时间不能为0");
                        return;
                    }
                    String grouStr = etPerfusion.getText().toString();
                    if (CharUtils.isEmpty(grouStr)) {
                        ToastUtil.showMsg("已灌入量不能为空");
                        return;
                    }
                    float groutVal = Float.valueOf(grouStr);
                    if (groutVal == 0) {
                        ToastUtil.showMsg("已灌入量不能为0");
                        return;
                    }
                    // For example, a poured amount of 12 over a work time of 2.5 gives 4.8, shown
                    // as "4.80"; this only fills the field and nothing is stored until Save is
                    // pressed.
                    singleFlow = groutVal / workTime;
                    etSingle.setText(DecimalConvert.numberFormat(singleFlow, "0.00"));
                } catch (Exception e) {
                    ToastUtil.showMsg("数据格式异常");
                    LogToFile.e(TAG, "" + e.getMessage());
                }
                break;
            case R.id.btn_save_flow:
                try {
                    // The saved current is the user-typed working value from etWork, not the live
                    // reading shown in etCurrent.
                    String electricStr = etWork.getText().toString();
                    if (CharUtils.isEmpty(electricStr)) {
                        ToastUtil.showMsg("工作电流值不能为空");
                        return;
                    }
                    // Float.valueOf throws on non-numeric text; the catch below turns that into
                    // the format-error toast.
                    float electricVal = Float.valueOf(electricStr);
                    if (electricVal == 0) {
                        ToastUtil.showMsg("工作电流值不能为0");
                        return;
                    }
                    // The single value is parsed only to reject empty or bad input and is stored
                    // as typed. The next initData parses it with Float.valueOf.
                    String psingleStr = etSingle.getText().toString();
                    if (CharUtils.isEmpty(psingleStr)) {
                        ToastUtil.showMsg("单次灌入不能为空");
                        return;
                    }
                    Float.valueOf(psingleStr);
                    // Both values are stored as typed; the server cached by the last bindDragPump
                    // is then told to reload, so it picks up the new calibration.
                    ConfigUtil.getInstance().setDragPumpFlow(electricStr,psingleStr);
                    if (dragPumpServe != null) {
                        dragPumpServe.initData();
                    }
                    ToastUtil.showMsg("保存成功");
                } catch (Exception e) {
                    ToastUtil.showMsg("数据格式异常");
                    LogToFile.e(TAG, "" + e.getMessage());
                }
                break;
        }
    }
}
