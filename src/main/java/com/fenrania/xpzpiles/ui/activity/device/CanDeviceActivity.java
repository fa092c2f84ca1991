package com.fenrania.xpzpiles.ui.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * Settings screen for the shared CAN channel: the pad type and, for the CAN transport (the only
 * one CanInitServer opens), the channel number and its baud rate. Saving writes them to ConfigUtil
 * and then restarts the CAN init server, which sets the rate and starts the channel; the devices
 * on CAN (the inclinometer) can only be set to CAN once this channel is open.
 */
public class CanDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "CanDeviceActivity";

    private ViewFlipper vs_trans;
    private ViewStub vs_Can, vs_Invalid;
    private NiceSpinner sp_trans;
    private EditText et_padType;

    // CAN
    private EditText etChannel;
    private NiceSpinner spBaudrate;

    private boolean isInflatedCan;

    /**
     * False while a transport the CAN channel cannot use is chosen; saving is then refused.
     */
    private boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.can_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * The ViewFlipper children follow the order used in showTrans: 0 closed, 1 CAN, 2 invalid.
     */
    private void initView() {
        isInflatedCan = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_can_device);
        vs_Can = (ViewStub) findViewById(R.id.viewstub_trans_can_can_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_can_device);
        et_padType = (EditText) findViewById(R.id.et_padtype_can_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is the DeviceTransEnum type number.
                showTrans(DeviceTransEnum.fromInt(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ((Button) findViewById(R.id.btn_save_can_device)).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * Shows the panel of the transport and loads its stored values.
     */
    private void showTrans(DeviceTransEnum trans) {
        vs_trans.setVisibility(View.VISIBLE);
        switch (trans) {
            case CLOSE:
                vs_trans.setDisplayedChild(0);
                isValid = true;
                break;
            case CAN:
                if (!isInflatedCan) {
                    View view = vs_Can.inflate();
                    isInflatedCan = true;
                    etChannel = (EditText) view.findViewById(R.id.et_channel_can);
                    spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_baudrate_can);
                }
                initCanData();
                vs_trans.setDisplayedChild(1);
                isValid = true;
                break;
            default:
                vs_Invalid.setVisibility(View.VISIBLE);
                vs_trans.setDisplayedChild(2);
                isValid = false;
                break;
        }
    }

    /**
     * A stored baud rate missing from the list selects the first entry.
     */
    private void initCanData() {
        DeviceConnection can = ConfigUtil.getInstance().getCanSerial();
        etChannel.setText(can.getDevice());
        String baud = String.valueOf(can.getBaudrate());
        int index = 0;
        for (int i = 0; i < spBaudrate.getAdapter().getCount(); i++) {
            if (baud.equals(String.valueOf(spBaudrate.getAdapter().getItem(i)))) {
                index = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index);
    }

    /**
     * The stored values are shown, and the panel of the stored transport with them.
     */
    private void initData() {
        et_padType.setText(String.valueOf(ConfigUtil.getInstance().getPadType()));
        DeviceTransEnum trans = ConfigUtil.getInstance().getCanTrans();
        // The spinner's listener shows the panel of the stored transport.
        sp_trans.setSelectedIndex(trans.getType());
    }

    /**
     * The number in text, or null when it is empty or not a whole number.
     */
    private static Integer parse(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_can_device:
                save();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Every check comes before the first write, so a refused save changes nothing.
     */
    private void save() {
        if (!isValid) {
            ToastUtil.showMsg("通讯地址无效无法保存");
            return;
        }
        String padText = et_padType.getText().toString();
        if (TextUtils.isEmpty(padText)) {
            ToastUtil.showMsg("设备类型不能为空");
            return;
        }
        Integer padType = parse(padText);
        if (padType == null || padType < 0) {
            ToastUtil.showMsg("设备类型无效");
            return;
        }

        DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
        if (trans == DeviceTransEnum.CAN) {
            String channelText = etChannel.getText().toString();
            if (TextUtils.isEmpty(channelText)) {
                ToastUtil.showMsg("CAN通道不能为空");
                return;
            }
            // The channel number goes to the controller as one byte, and CanInitDevice reads it
            // back as a whole number.
            Integer channel = parse(channelText);
            if (channel == null || channel < 0 || channel > 255) {
                ToastUtil.showMsg("CAN通道无效");
                return;
            }
            String baudrate = spBaudrate.getText().toString();
            if (TextUtils.isEmpty(baudrate)) {
                ToastUtil.showMsg("波特率不能为空");
                return;
            }
            int rate = Integer.parseInt(baudrate);
            //检测通讯是否被占用
            String address = Generator.encodeAddress(String.valueOf(channel), rate);
            if (CanBus.Instance().getSsm().isOccuption(address, "CAN0_INIT")) {
                ToastUtil.showMsg("当前通讯被占用");
                return;
            }
            ConfigUtil.getInstance().setCanSerial(String.valueOf(channel), rate);
        }
        // CLOSE writes no channel; the pad type and the transport are still saved.
        ConfigUtil.getInstance().setPadType(padType);
        ConfigUtil.getInstance().setCanTrans(trans);
        // Called after every setting is stored, so the new CAN server reads the new values.
        CanBus.Instance().getSsm().initCanInitServer();
        ToastUtil.showMsg("保存成功！");
    }
}
