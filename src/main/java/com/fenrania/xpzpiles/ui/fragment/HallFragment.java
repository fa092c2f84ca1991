/*
 * Lets the user calibrate a Hall speed sensor by showing live speed and direction from the bus's
 * Hall service and saving a block count and rotation choice to ConfigUtil. onCreateView inflates
 * the layout, finds the views, loads the stored values into them and then binds an observer under
 * the TAG key. onDestroy unbinds with the same key. Observer callbacks pass direction and speed
 * through the handler, which updates the text fields.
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
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 * 霍尔传感器校准
 */
public class HallFragment extends BaseSettingFragment {
    private static final String TAG = "HallFragment";
    /**
     * Labels for direction codes 0, 2 and 1 respectively, as mapped in handleMessage.
     */
    private static final String STOP = "停止";
    private static final String FORWARD ="正转";
    private static final String OPPOSITE ="反转";
    /**
     * Needs BaseApp.activity to be set before construction, because the summary text is read from
     * its resources.
     */
    public HallFragment() {
        _strSummary = BaseApp.activity.getResources().getString(R.string.hall_calibration);
    }

    private static final int HALL = 0;
    private NiceSpinner nsHallCw;
    private Button btnSave;
    private EditText etSpeed;
    private EditText etDirection;
    private EditText etBlock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hall, container, false);
        initView(view);
        initData();
        bindHallComponent(true);
        return view;
    }

    private void initData() {
        int block = ConfigUtil.getInstance().getHallBlock();
        etBlock.setText(String.valueOf(block));
        int hallCw = ConfigUtil.getInstance().getHallCw();
        // The stored rotation value is used directly as the spinner index, matching what the save
        // button writes from getSelectedIndex.
        nsHallCw.setSelectedIndex(hallCw);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HALL:
                    // arg1 carries the direction code and arg2 the speed, as packed by hallValue.
                    int direction = msg.arg1;
                    int data = msg.arg2;
                    etSpeed.setText(String.valueOf(data));
                    // Codes other than 0, 1 and 2 leave the previous direction text unchanged.
                    if (direction == 0) {
                        etDirection.setText(STOP);
                    }
                    if (direction == 2) {
                        etDirection.setText(FORWARD);
                    }
                    if (direction == 1) {
                        etDirection.setText(OPPOSITE);
                    }
                    break;
            }
        }
    };

    private void bindHallComponent(boolean bind) {
        // If the service is not in the sensor map, nothing is bound or unbound.
        HallServer hallServer = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
        if (hallServer != null) {
            if (bind) {
                // TAG is the observer key, and unbinding with the same TAG removes this entry.
                hallServer.bindSubject(TAG, new HallObserver() {
                    @Override
                    public void hallValue(int direction, int data) {
                        Message message = Message.obtain();
                        message.what = HALL;
                        message.arg1 = direction;
                        message.arg2 = data;
                        handler.sendMessage(message);
                    }
                });
            } else {
                hallServer.unBindSubject(TAG);
            }
        }
    }

    private void initView(View view) {
        nsHallCw = (NiceSpinner) view.findViewById(R.id.ns_cw_hall);
        etSpeed= (EditText) view.findViewById(R.id.et_speed_hall);
        etDirection= (EditText) view.findViewById(R.id.et_direction_hall);
        etBlock= (EditText) view.findViewById(R.id.et_block_hall);

        btnSave = (Button) view.findViewById(R.id.btn_save_hallFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String blockStr = etBlock.getText().toString();
                // Empty text and text that is not a whole number get the same prompt, and nothing
                // is saved. For example, "12" saves 12, while "12.5" is rejected by parseInt.
                if (TextUtils.isEmpty(blockStr)) {
                    ToastUtil.showMsg("请填写块数");
                    return;
                }
                int iSelectForward = nsHallCw.getSelectedIndex();
                int block;
                try {
                    block = Integer.parseInt(etBlock.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("请填写块数");
                    return;
                }
                // Block count and spinner index are written together, and only after parsing
                // succeeds.
                ConfigUtil.getInstance().setHallBlock(block);
                ConfigUtil.getInstance().setHallCw(iSelectForward);
                ToastUtil.showMsg("校准完成");
            }
        });
    }

    @Override
    public void onDestroy() {
        bindHallComponent(false);
        super.onDestroy();
    }
}
