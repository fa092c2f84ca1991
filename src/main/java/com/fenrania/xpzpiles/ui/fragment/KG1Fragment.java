/*
 * Shows the live state from the bus's KG1 service and lets the user save an interval value in
 * ConfigUtil. onCreateView finds the views, loads the stored interval, then binds an observer
 * under the TAG key, and onDestroy unbinds with the same key. State callbacks are thinned to at
 * most one per 500 ms before passing through the handler. The handler shows the matching
 * ZhouZhengSensorState text.
 */
package com.fenrania.xpzpiles.ui.fragment;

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
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.ZhouZhengSensorState;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * KG1-标定
 */
public class KG1Fragment extends BaseSettingFragment {
    private static final String TAG = "KG1Fragment";
    /**
     * Needs BaseApp.activity to be set before construction, because the summary text is read from
     * its resources.
     */
    public KG1Fragment() {
        _strSummary = BaseApp.activity.getResources().getString(R.string.kg1_calibration);
    }

    private static final int ZHOUZHEGN = 1;
    private static final long INTERVAL = 500;
    private Button btnSave;
    private EditText etState1;
    private EditText etInterval;
    /**
     * Starts at construction time, so states arriving within 500 ms of the fragment being created
     * are dropped.
     */
    private long lastRecv = System.currentTimeMillis();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kg1, container, false);
        initView(view);
        initData();
        bindKG1Component(true);
        return view;
    }

    private void initData() {
        float kg1Interval = ConfigUtil.getInstance().getKG1Interval();
        // Shown with two decimals, so a stored 1.5 appears as "1.50".
        etInterval.setText(DecimalConvert.numberFormat(kg1Interval, "0.00"));
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ZHOUZHEGN:
                    int state = msg.arg1;
                    // The int code is mapped to a ZhouZhengSensorState, and that state's info text
                    // is displayed.
                    etState1.setText(ZhouZhengSensorState.int2Mode(state).getInfo());
                    break;
            }
        }
    };



    private void bindKG1Component(boolean bind) {
        KG1Server kg1Server = (KG1Server) CanBus.Instance().getSsm().get("SSM_KG1");
        if (kg1Server != null) {
            if (bind) {
                kg1Server.bindSubject(TAG, new KG1Observer() {
                    @Override
                    public void notifyZhouZhengState(int state) {
                        // More than 500 ms must have passed since the last forwarded state. With
                        // the last one at 0 ms, a state at 300 ms is dropped, and one at 600 ms is
                        // sent and resets lastRecv. Dropped states are not replayed later.
                        if (System.currentTimeMillis() - lastRecv > INTERVAL) {
                            Message message = new Message();
                            message.what = ZHOUZHEGN;
                            message.arg1 = state;
                            handler.sendMessage(message);
                            lastRecv = System.currentTimeMillis();
                        }
                    }
                });
            } else {
                // Removes the observer registered under TAG; nothing happens if the service is
                // absent from the sensor map.
                kg1Server.unBindSubject(TAG);
            }
        }
    }

    private void initView(View view) {
        etState1 = (EditText) view.findViewById(R.id.et_state1_kg1Fragment);
        etInterval = (EditText) view.findViewById(R.id.et_len_kg1Fragment);

        btnSave = (Button) view.findViewById(R.id.btn_save_kg1Fragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strInterval = etInterval.getText().toString();
                // Empty or non-numeric text is rejected here; the text is parsed as a float before
                // it is stored, so getKG1Interval can read it back.
                if (strInterval.equals("")) {
                    ToastUtil.showMsg("请填写间隔时间");
                    return;
                }
                float interval;
                try {
                    interval = Float.parseFloat(strInterval);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("请填写间隔时间");
                    return;
                }
                // Stored as String.valueOf of the parsed float, so an entry of "1.50" is saved as
                // "1.5".
                ConfigUtil.getInstance().setKG1Interval(String.valueOf(interval));
                ToastUtil.showMsg("保存成功");
            }
        });
    }

    @Override
    public void onDestroy() {
        bindKG1Component(false);
        super.onDestroy();
    }
}
