/*
 * Shows live readings from two CAN-bus flow meters and a frequency source on a calibration
 * settings page. onCreateView inflates the layout and finds the fields in initView. It then
 * registers observers with the bus's sensor services under this instance's hash-code id, and
 * onDestroy removes them with the same id. Each observer callback packs its value into a Bundle,
 * tags it with a message code and hands it to the handler. The handler writes each value into the
 * matching EditText, and the save button shows a completion toast.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter2.FlowMeterObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter2.FlowMeterServer2;
import com.tj.cn.baseframework.bus.sensor.expand.frequency.FrequencyObserver;
import com.tj.cn.baseframework.bus.sensor.expand.frequency.FrequencyServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 标定流量计
 */
public class FlowMeterFragment extends BaseSettingFragment implements View.OnClickListener {
    /**
     * Reads the summary text from BaseApp.activity's resources, so that static must already be set
     * when the fragment is constructed.
     */
    public FlowMeterFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.flowmeter_calibration);
    }

    private View view;
    private Activity mActivity;
    private EditText etIntFlowmeter;
    private EditText etSmallFlowmeter;
    private EditText etIntFlowmeter2;
    private EditText etSmallFlowmeter2;
    private EditText etIntFrequency;
    private EditText etIntFrequency2;

    private Button btnSave;

    private FlowMeterServer flowMeterServer;
    /**
     * Message codes for the handler. Each one is paired with one bundle key below, and the
     * observers and handleMessage must use the same pair or a reading lands in the wrong field.
     */
    private static final int FlowMeterInt = 1;//流量计
    private static final int FlowMeterSmall = 2;//流量计
    private static final int FlowMeterInt2 = 3;//流量计
    private static final int FlowMeterSmall2 = 4;//流量计
    private static final String TAG = "FlowMeterFragment";
    private static final int Frequency01 = 5;
    /**
     * Bundle keys that each carry one reading per message; the float lookups in handleMessage fall
     * back to 0 when a key is absent.
     */
    private static final String INTFLOWMETER = "INTFLOWMETER";
    private static final String INTFLOWMETER2 = "INTFLOWMETER2";
    private static final String SMALLFLOWMETER = "SMALLFLOWMETER";
    private static final String SMALLFLOWMETER2 = "SMALLFLOWMETER2";
    private static final String INFrequency01 = "INFrequency01";
    private static final String INFrequency02 = "INFrequency02";
    private static final int Frequency02 = 6;
    private FlowMeterServer2 flowMeterServer2;
    /**
     * Looked up again from the bus on every bind call. A field stays null when its service is not
     * registered, and that source is then skipped.
     */
    private FrequencyServer frequencyServer1;
    private FrequencyServer frequencyServer2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be found before binding, because a reading can reach the handler as soon as
        // an observer is registered, and the handler writes to these fields.
        view = inflater.inflate(R.layout.fragment_flowmeter, container, false);
        initView(view);
        bind(true);
        return view;
    }

    /**
     * 绑定
     */
    private void bind(boolean bind) {
        // The hash code is the observer id, so bind(true) and bind(false) on the same instance
        // refer to the same entry.
        bindFlowMeter(String.valueOf(hashCode()), bind);
    }

    /**
     * 流量计-观察者
     */
    private void bindFlowMeter(String observerId, boolean bind) {
        // Each service is fetched from the sensor map by its key. A missing one is skipped so the
        // remaining sources still bind or unbind.
        flowMeterServer = (FlowMeterServer) CanBus.Instance().getSsm().get("SSM_FLOWMETER");
        if (flowMeterServer != null) {
            if (bind) {
                // Callbacks do not touch views directly: each builds a Message with its code and a
                // one-value Bundle and sends it through the handler.
                flowMeterServer.bindSubject(observerId, new FlowMeterObserver() {
                    @Override
                    public void notifyFmInteger(float fm) {
                        android.os.Message message = android.os.Message.obtain();
                        message.what = FlowMeterInt;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(INTFLOWMETER, fm);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void notifyFmSmall(float fm) {
                        android.os.Message message = android.os.Message.obtain();
                        message.what = FlowMeterSmall;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(SMALLFLOWMETER, fm);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }


                });
            }else{
                flowMeterServer.unBindSubject(observerId);
            }
        }
        flowMeterServer2 = (FlowMeterServer2) CanBus.Instance().getSsm().get("SSM_FLOWMETER2");
        if (flowMeterServer2 != null) {
            if (bind) {
                flowMeterServer2.bindSubject(observerId, new FlowMeterObserver2() {
                    @Override
                    public void notifyFmInteger2(float fm) {
                        android.os.Message message = android.os.Message.obtain();
                        message.what = FlowMeterInt2;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(INTFLOWMETER2, fm);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void notifyFmSmall2(float fm) {
                        android.os.Message message = android.os.Message.obtain();
                        message.what = FlowMeterSmall2;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(SMALLFLOWMETER2, fm);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            }else{
                flowMeterServer2.unBindSubject(observerId);
            }
        }
        // Only the selection callback forwards a value. Update, stop and start events are received
        // but produce no message.
        frequencyServer1 = (FrequencyServer) CanBus.Instance().getSsm().get("SSM_FREQUENCY");
        if (frequencyServer1 != null) {
            if (bind) {
                frequencyServer1.bindSubject(observerId, new FrequencyObserver() {

                    @Override
                    public void notifyFrSelect(int frequency) {
                        android.os.Message message = android.os.Message.obtain();
                        message.what = Frequency01;
                        Bundle bundle = new Bundle();
                        bundle.putInt(INFrequency01, frequency);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void notifyFrUpdata(int frequency) {

                    }

                    @Override
                    public void notifyFrStop(int frequency) {

                    }

                    @Override
                    public void notifyFrStart(int frequency) {

                    }

                });
            }else{
                frequencyServer1.unBindSubject(observerId);
            }
        }
    }

    /**
     * Created without an explicit Looper, so it dispatches on the looper of the thread that
     * constructs the fragment; every EditText write in this class happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FlowMeterInt:
                    float flowData1 = ((Bundle)msg.obj).getFloat(INTFLOWMETER, 0);
                    Log.i(TAG, "---"+flowData1);
                    etIntFlowmeter.setText(""+String.valueOf(flowData1));
                    break;
                case FlowMeterSmall:
                    float flowData2 = ((Bundle)msg.obj).getFloat(SMALLFLOWMETER, 0);
                    Log.i(TAG, "---"+flowData2);
                    etSmallFlowmeter.setText(String.valueOf(flowData2));
                    break;
                case FlowMeterInt2:
                    float flowData3 = ((Bundle)msg.obj).getFloat(INTFLOWMETER2, 0);
                    Log.i(TAG, "---"+flowData3);
                    etIntFlowmeter2.setText(""+String.valueOf(flowData3));
                    break;
                case FlowMeterSmall2:
                    float flowData4 = ((Bundle)msg.obj).getFloat(SMALLFLOWMETER2, 0);
                    Log.i(TAG, "---"+flowData4);
                    etSmallFlowmeter2.setText(String.valueOf(flowData4));
                    break;
                // The int frequency is widened to float before formatting, so a reading of 50 is
                // shown as "50.0".
                case Frequency01:
                    float frequencyData1 = ((Bundle)msg.obj).getInt(INFrequency01);
                    Log.i(TAG, "---"+frequencyData1);
                    etIntFrequency.setText(String.valueOf(frequencyData1));
                    break;
                case Frequency02:
                    float frequencyData2 = ((Bundle)msg.obj).getFloat(INFrequency02, 0);
                    Log.i(TAG, "---"+frequencyData2);
                    etIntFrequency2.setText(String.valueOf(frequencyData2));
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps only the first attached context; later attaches do not replace it.
        if(mActivity == null){
            mActivity = (Activity) context;
        }
    }

    /**
     * 初始化界面控件
     * @param view
     */
    private void initView(View view) {
        etIntFlowmeter = (EditText) view.findViewById(R.id.et_int_flowmeter);
        etSmallFlowmeter= (EditText) view.findViewById(R.id.et_small_flowmeter);
        etIntFlowmeter2= (EditText) view.findViewById(R.id.et_int_flowmeter2);
        etSmallFlowmeter2= (EditText) view.findViewById(R.id.et_small_flowmeter2);
        etIntFrequency= (EditText) view.findViewById(R.id.et_int_frequency);
        etIntFrequency2= (EditText) view.findViewById(R.id.et_int_frequency2);
        // Clicks go to this fragment's onClick, which switches on the view id.
        btnSave = (Button) view.findViewById(R.id.btn_save_flowmeterFragment);
        btnSave.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_flowmeterFragment:
                try {
                    ToastUtil.showMsg("归零完成");
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:" + e.getMessage());
                    ToastUtil.showMsg("归零失败");
                }
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        // Unbinds with the same hash-code id used in onCreateView, removing this instance's
        // observers from each service that is present before the fragment goes away.
        bind(false);
        super.onDestroy();
    }


}
