/*
 * Settings screen for the IoT link: a transport spinner chooses between closed and MQTT, and the
 * MQTT panel holds address, port, product id, device name and key. onCreate builds the views,
 * initData selects the stored transport, and the selection listener inflates the MQTT ViewStub
 * once, refills it from ConfigUtil and flips the ViewFlipper to it. onClick saves either the
 * transport alone, when the MQTT panel was never inflated, or all its fields plus the transport,
 * and then calls initIotServer.
 */
package com.fenrania.xpzpiles.ui.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class IotDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "IotDeviceActivity";
    private NiceSpinner sp_trans;
    private ViewFlipper vs_trans;

    private ViewStub vs_Mqtt;
    private EditText etAddress;
    private EditText etPort;
    private EditText etProductId;
    private EditText etDeviceName;
    private EditText etDevicePsk;
    private ViewStub vs_Invalid;

    /**
     * Guards the single allowed inflate() of the MQTT stub; it also decides in onClick whether the
     * MQTT fields exist to be read.
     */
    private boolean isInflatedMqtt;
    private Button bntSaveConfig;
    /**
     * False only after a position that maps to neither CLOSE nor MQTT was selected; save is
     * blocked while it is false.
     */
    private boolean isValid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.iot_device_setting),
                false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedMqtt = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_iot_device);
        vs_Mqtt = (ViewStub) findViewById(R.id.viewstub_trans_mqtt_iot_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_iot_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] datasets = DeviceTransEnum.toArray();
        // 支持哪几种通讯方式
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1, datasets
        );
        sp_trans.setAdapter(arrayAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is turned into a transport by fromInt, so the spinner order
                // must match the enum's type numbers.
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(position);
                switch (deviceTransEnum) {
                    case CLOSE: {
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper children are used as 0 for closed, 1 for MQTT and 2 for invalid,
                        // so the layout must keep that order.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                    }
                    break;
                    case MQTT: {
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedMqtt) {
                            initMqtt();
                        }
                        initMqttData(); // 更新显示
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                    }
                    break;
                    default: {
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                    }
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bntSaveConfig = (Button) findViewById(R.id.btn_save_iot_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    /**
     * Inflates the MQTT layout in place of its stub and binds all five text fields to it.
     */
    private void initMqtt() {
        View view = vs_Mqtt.inflate();
        isInflatedMqtt = true;
        etAddress = view.findViewById(R.id.et_ip_mqtt_setting);
        etPort = view.findViewById(R.id.et_port_mqtt_setting);
        etProductId = view.findViewById(R.id.et_productid_mqtt_setting);
        etDeviceName = view.findViewById(R.id.et_devicename_mqtt_setting);
        etDevicePsk = view.findViewById(R.id.et_devicepsk_mqtt_setting);
    }

    private void initData() {
        DeviceTransEnum deviceTransEnum = ConfigUtil.getInstance().getIotTrans();
        sp_trans.setSelectedIndex(deviceTransEnum.getType());
    }

    /**
     * Has no null checks because the listener only calls it after initMqtt has bound the fields;
     * the address sits in the device string and the port in the baudrate slot of the IoT serial
     * record.
     */
    private void initMqttData() {
        DeviceConnection deviceConnection= ConfigUtil.getInstance().getIotSerial();
        etAddress.setText(deviceConnection.getDevice());
        etPort.setText(String.valueOf(deviceConnection.getBaudrate()));
        String productid = ConfigUtil.getInstance().getIotProductId();
        String deviceName = ConfigUtil.getInstance().getIotDeviceName();
        String deviecePsk = ConfigUtil.getInstance().getIotDevicePsk();
        etProductId.setText(productid);
        etDeviceName.setText(deviceName);
        etDevicePsk.setText(deviecePsk);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_iot_device: {
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // Without the MQTT panel there are no fields to read, so only the selected
                // transport is stored and the server restarted.
                if (!isInflatedMqtt) {
                    ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.fromInt(sp_trans.getSelectedIndex()));
                    CanBus.Instance().getSsm().initIotServer();
                    ToastUtil.showMsg("保存成功！");
                    return;
                }
                // Once the panel exists, all five fields must be filled before saving, whichever
                // transport is currently selected.
                String address = etAddress.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg("地址不可以为空");
                    return;
                }
                String port = etPort.getText().toString();
                if (TextUtils.isEmpty(port)) {
                    ToastUtil.showMsg("端口不可以为空");
                    return;
                }
                String productId = etProductId.getText().toString();
                if (TextUtils.isEmpty(productId)) {
                    ToastUtil.showMsg("产品不可以为空");
                    return;
                }
                String deviceName = etDeviceName.getText().toString();
                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtil.showMsg("设备不可以为空");
                    return;
                }

                String psk = etDevicePsk.getText().toString();
                if (TextUtils.isEmpty(psk)) {
                    ToastUtil.showMsg("密钥不可以为空");
                    return;
                }
                DeviceTransEnum deviceTransEnum =
                        DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (deviceTransEnum) {
                    case MQTT: {
                        int portInt;
                        try {
                            // The port is parsed only for MQTT; non-numeric text stops the save
                            // before anything is written.
                            portInt = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口无效");
                            return;
                        }
                        String tag = Generator.encodeAddress(address,portInt);
                        // 当前通道的占用情况
                        CanBus.Instance().getSsm().isOccuption(tag, "IOT");
                        // Address and numeric port go into the IoT serial record, the same slots
                        // initMqttData reads back.
                        ConfigUtil.getInstance().setIotSerial(address, portInt);
                    }
                    break;
                    default:
                        break;

                }
                // Product id, device name and key are saved for any valid transport once the panel
                // has been inflated, followed by the transport itself.
                ConfigUtil.getInstance().setIotProductId(productId);
                ConfigUtil.getInstance().setIotDeviceName(deviceName);
                ConfigUtil.getInstance().setIotDevicePsk(psk);
                ConfigUtil.getInstance().setIotTrans(deviceTransEnum);
                // 启动服务!
                CanBus.Instance().getSsm().initIotServer();
                ToastUtil.showMsg("保存成功！");
            }
            break;
            case R.id.ll_back: {
                ActivityManager.getInstance().endActivity(this);
            }
        }
    }
}
