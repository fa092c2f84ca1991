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
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * Settings screen for the SDK CORS (network RTK) service: mountpoint, service type, device SN,
 * access key and secret, and the link, which is a TCP client (an NTRIP login with the key as user
 * and the secret as password) or a serial port, the transports SdkCorsServer opens. Saving writes
 * them to ConfigUtil and then restarts the SDK CORS server.
 */
public class SdkCorsDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "SdkCorsDeviceActivity";

    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_tcp, vs_Invalid;
    private NiceSpinner sp_trans;
    private EditText et_mount, et_type, et_sn, et_ak, et_as;

    //串口
    private NiceSpinner spSerialName, spBaudrate;
    // tcp
    private EditText editTextip, editTextport;

    private boolean isInflatedSerial, isInflatedTCP;

    /**
     * False while a transport the service cannot use is chosen; saving is then refused.
     */
    private boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkcors_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.sdkcors_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * The ViewFlipper children follow the order used in showTrans: 0 closed, 1 serial, 2 TCP
     * client, 3 invalid.
     */
    private void initView() {
        isInflatedSerial = false;
        isInflatedTCP = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_sdkcors_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_sdkcors_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_sdkcors_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_sdkcors_device);

        et_mount = (EditText) findViewById(R.id.et_mount_sdkcors_device);
        et_type = (EditText) findViewById(R.id.et_type_sdkcors_device);
        et_sn = (EditText) findViewById(R.id.et_sn_sdkcors_device);
        et_ak = (EditText) findViewById(R.id.et_ak_sdkcors_device);
        et_as = (EditText) findViewById(R.id.et_as_sdkcors_device);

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

        ((Button) findViewById(R.id.btn_save_sdkcors_device)).setOnClickListener(this);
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
            case SerialPort:
                if (!isInflatedSerial) {
                    initSerial();
                }
                initSerialData();
                vs_trans.setDisplayedChild(1);
                isValid = true;
                break;
            case TCP:
                if (!isInflatedTCP) {
                    View view = vs_tcp.inflate();
                    isInflatedTCP = true;
                    editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
                    editTextport = (EditText) view.findViewById(R.id.et_trans_port);
                }
                DeviceConnection cors = ConfigUtil.getInstance().getSixentsSerial();
                editTextip.setText(cors.getDevice());
                editTextport.setText(String.valueOf(cors.getBaudrate()));
                vs_trans.setDisplayedChild(2);
                isValid = true;
                break;
            default:
                vs_Invalid.setVisibility(View.VISIBLE);
                vs_trans.setDisplayedChild(3);
                isValid = false;
                break;
        }
    }

    /**
     * The serial setting of the service has no serial type, so that row of the shared panel is
     * hidden.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        ((View) view.findViewById(R.id.sp_trans_serialtype).getParent()).setVisibility(View.GONE);
        spSerialName.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SerialDeviceUtil.getDevice()));
        spBaudrate.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SerialDeviceUtil.getBaudrate()));
    }

    /**
     * A stored device or baud rate missing from the lists selects the first entry.
     */
    private void initSerialData() {
        DeviceConnection cors = ConfigUtil.getInstance().getSixentsSerial();
        spSerialName.setSelectedIndex(indexOf(SerialDeviceUtil.getDevice(), cors.getDevice()));
        spBaudrate.setSelectedIndex(indexOf(SerialDeviceUtil.getBaudrate(), String.valueOf(cors.getBaudrate())));
    }

    private static int indexOf(String[] items, String item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The stored values are shown, and the panel of the stored transport with them.
     */
    private void initData() {
        et_mount.setText(ConfigUtil.getInstance().getSixentsMount());
        et_type.setText(String.valueOf(ConfigUtil.getInstance().getSixentsType()));
        et_sn.setText(ConfigUtil.getInstance().getSixentsSn());
        et_ak.setText(ConfigUtil.getInstance().getSixentsAk());
        et_as.setText(ConfigUtil.getInstance().getSixentsAs());
        DeviceTransEnum trans = ConfigUtil.getInstance().getSixentsTrans();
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
            case R.id.btn_save_sdkcors_device:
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
        String mount = et_mount.getText().toString().trim();
        String sn = et_sn.getText().toString().trim();
        String ak = et_ak.getText().toString().trim();
        String as = et_as.getText().toString().trim();
        String typeText = et_type.getText().toString();
        if (TextUtils.isEmpty(typeText)) {
            ToastUtil.showMsg("服务类型不能为空");
            return;
        }
        Integer type = parse(typeText);
        if (type == null || type < 0) {
            ToastUtil.showMsg("服务类型无效");
            return;
        }

        DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
        String device = null;
        int rate = 0;
        switch (trans) {
            case SerialPort: {
                device = spSerialName.getText().toString();
                String baudrate = spBaudrate.getText().toString();
                if (TextUtils.isEmpty(device)) {
                    ToastUtil.showMsg("串口内容不能为空");
                    return;
                }
                if (TextUtils.isEmpty(baudrate)) {
                    ToastUtil.showMsg("端口内容不能为空");
                    return;
                }
                rate = Integer.parseInt(baudrate);
                break;
            }
            case TCP: {
                device = editTextip.getText().toString().trim();
                String port = editTextport.getText().toString();
                if (TextUtils.isEmpty(device)) {
                    ToastUtil.showMsg("IP内容不能为空");
                    return;
                }
                if (TextUtils.isEmpty(port)) {
                    ToastUtil.showMsg("端口内容不能为空");
                    return;
                }
                Integer p = parse(port);
                if (p == null || p <= 0 || p > 65535) {
                    ToastUtil.showMsg("端口无效");
                    return;
                }
                rate = p;
                // Over TCP the service logs in with these; without them the caster refuses it.
                if (TextUtils.isEmpty(mount)) {
                    ToastUtil.showMsg("请输入挂载点");
                    return;
                }
                if (TextUtils.isEmpty(ak)) {
                    ToastUtil.showMsg("请输入AK");
                    return;
                }
                if (TextUtils.isEmpty(as)) {
                    ToastUtil.showMsg("请输入AS");
                    return;
                }
                break;
            }
            // CLOSE writes no connection; the account settings and the transport are still saved.
            default:
                break;
        }

        if (device != null) {
            //检测通讯是否被占用
            String address = Generator.encodeAddress(device, rate);
            if (CanBus.Instance().getSsm().isOccuption(address, "SDKCORS")) {
                ToastUtil.showMsg("当前通讯被占用");
                return;
            }
            ConfigUtil.getInstance().setSixentsSerial(device, rate);
        }

        ConfigUtil.getInstance().setSixentsMount(mount);
        ConfigUtil.getInstance().setSixentsType(type);
        ConfigUtil.getInstance().setSixentsSn(sn);
        ConfigUtil.getInstance().setSixentsAk(ak);
        ConfigUtil.getInstance().setSixentsAs(as);
        ConfigUtil.getInstance().setSixentsTrans(trans);
        // Called after every setting is stored, so the new SDK CORS server reads the new values.
        CanBus.Instance().getSsm().initSdkCorsServer();
        ToastUtil.showMsg("保存成功！");
    }
}
