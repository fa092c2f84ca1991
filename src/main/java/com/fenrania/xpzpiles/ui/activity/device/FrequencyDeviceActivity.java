/*
 * Edits and saves the settings of the frequency device: its type, active mode, transport (closed,
 * serial port or TCP) and device address. Shared settings from ConfigUtil fill the form when it
 * opens. Picking a transport in sp_trans flips a ViewFlipper to a matching panel, whose views are
 * inflated from a ViewStub on first use and then refilled from the stored connection. The save
 * button checks the fields of the chosen transport and writes them back to ConfigUtil. It then
 * stores the transport itself and asks the CanBus sensor manager to start the frequency server
 * again.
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
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class FrequencyDeviceActivity extends TitledActivity implements View.OnClickListener{


    private static final String TAG = "FrequencyDeviceActivity";


    private Button          bntSaveConfig;

    private EditText        et_address;

    private NiceSpinner sp_trans;
    private NiceSpinner sp_type;
    private NiceSpinner sp_active;


    //通讯内容
    private ViewFlipper vs_trans;
    /**
     * Each stub fills one flipper panel and can be inflated only once, so the views it yields are
     * kept in the fields below.
     */
    private ViewStub vs_Serial,vs_tcp,vs_Invalid;
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private EditText    editTextip;
    private EditText    editTextport;
    /**
     * These flags record whether a stub has been inflated, so a second pick of the same transport
     * reuses its views.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTCP;
    /**
     * Set by the transport listener and checked before saving; only the fallback case leaves it
     * false.
     */
    private boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.frequency_device_setting), false, false);

        // initData writes into views that initView looks up, so this order is needed.
        initView();

        initData();

    }

    private void initView() {
        isInflatedSerial = false;
        et_address = (EditText) findViewById(R.id.et_address_frequency);
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_frequency_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_frequency_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_flowmeter_tcp_server_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_frequency_device);


        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The spinner position is turned back into a transport by DeviceTransEnum.fromInt, and
        // initData selects by getType(), so the order of toArray() must match both.
        String[] arrTrans = DeviceTransEnum.toArray();
        ArrayAdapter transAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,arrTrans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The child indices 0 to 3 below must match the order of the panels in the
                // flipper's layout.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(i);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Inflation happens once, but the data is reloaded on every pick, so
                        // returning to this transport shows the stored settings again.
                        if (!isInflatedSerial) { //初始化串口
                            initSerial();
                        }
                        //初始化串口数据
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;

                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The TCP panel is handled like the serial one: it is inflated once, then
                        // refilled with the stored connection on each pick.
                        if (!isInflatedTCP) { //初始化TCP
                            initTcp();
                        }
                        //初始化TCP数据
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;

                    default:
                        // Setting a ViewStub visible inflates it on the first call; this panel
                        // marks the transport as one that cannot be saved.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        bntSaveConfig = (Button) findViewById(R.id.btn_save_frequency_device);
        bntSaveConfig.setOnClickListener(this);

        sp_type = (NiceSpinner) findViewById(R.id.sp_type_frequency);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_frequency);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    //初始化串口
    private void initSerial() {
        // Inflating replaces the stub in its parent, so this must run only once; isInflatedSerial
        // enforces that.
        View vSerial = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) vSerial.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) vSerial.findViewById(R.id.sp_trans_baudreate);
        // The names and rates listed here are the same lists initSerialData searches, so spinner
        // positions and list indices agree.
        String[] arrDevice = SerialDeviceUtil.getDevice();
        ArrayAdapter deviceAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,arrDevice);
        spSerialName.setAdapter(deviceAdapter);

        String[] arrBaurate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter baurateAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,arrBaurate);
        spBaudrate.setAdapter(baurateAdapter);
    }

    private void initData() {
        int type = ConfigUtil.getInstance().getFrequencyType();
        // Stored values are applied as spinner positions, so each stored index must be in range
        // for its spinner.
        sp_type.setSelectedIndex(type);

        DeviceActiveEnum active = ConfigUtil.getInstance().getFrequencyActive();
        sp_active.setSelectedIndex(active.getIndex());

        DeviceTransEnum trans = ConfigUtil.getInstance().getFrequencyTrans();
        sp_trans.setSelectedIndex(trans.getType());


        int address = ConfigUtil.getInstance().getFrequencyAddress();
        et_address.setText(String.valueOf(address));
    }

    private void initTcp() {
        View vTcp = vs_tcp.inflate();
        isInflatedTCP = true;
        editTextip = (EditText) vTcp.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) vTcp.findViewById(R.id.et_trans_port);
    }

    private void initTcpData() {
        // The TCP fields take their values from the same stored connection record as the serial
        // panel: its device becomes the IP text and its baudrate becomes the port text.
        DeviceConnection frequencySerial = ConfigUtil.getInstance().getFrequencySerial();
        editTextip.setText(frequencySerial.getDevice());
        editTextport.setText(String.valueOf(frequencySerial.getBaudrate()));

    }

    private void initSerialData() {
        DeviceConnection frequencySerial = ConfigUtil.getInstance().getFrequencySerial();

        String device = frequencySerial.getDevice();

        String[] listDevice = SerialDeviceUtil.getDevice();
        // If the stored device is not in the current list, the first entry stays selected; for
        // example, a stored port missing from a list of three devices selects index 0.
        int iDevice = 0;
        for (int i = 0; i < listDevice.length;i ++) {
            if (device.equals(listDevice[i])) {
                iDevice = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(iDevice);

        // The stored rate is compared as text, so a stored 9600 finds the entry "9600" at whatever
        // position it has, and a rate not in the list selects index 0.
        String sBaurate = String.valueOf(frequencySerial.getBaudrate());
        int iBaudrate = 0;
        String[] listbaudrate = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < listbaudrate.length;i ++) {
            if (sBaurate.equals(listbaudrate[i])) {
                iBaudrate = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(iBaudrate);

    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save_frequency_device) {
            // Blocks saving while the fallback transport panel is shown.
            if (!isValid) {
                ToastUtil.showMsg("通讯地址无效无法保存");
                return;
            }
            // The transport saved is whatever sp_trans currently shows, read again by position
            // rather than taken from the listener.
            DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
            switch (trans) {
                case CLOSE:
                    vs_trans.setVisibility(View.VISIBLE);
                    vs_trans.setDisplayedChild(0);
                    isValid = true;
                    ToastUtil.showMsg("已关闭");
                    break;
                case SerialPort:
                    // The device and baudrate are read from the spinners' displayed text, and then
                    // all three fields must be non-empty before anything is stored.
                    String device = spSerialName.getText().toString();
                    String baudrate = spBaudrate.getText().toString();
                    String strAddress = et_address.getText().toString();
                    if (TextUtils.isEmpty(device)) {
                        ToastUtil.showMsg("串口内容不能为空");
                        return;
                    } else if (TextUtils.isEmpty(baudrate)) {
                        ToastUtil.showMsg("端口内容不能为空");
                        return;
                    } else if (TextUtils.isEmpty(strAddress)) {
                        ToastUtil.showMsg("设备地址不能为空");
                        return;
                    }

                    // The baudrate text comes from the SerialDeviceUtil list and is parsed without
                    // a guard, unlike the TCP port below.
                    int iBaudrate = Integer.parseInt(baudrate);
                    // The device and rate are joined into one bus address and passed with the
                    // "FREQUENCY" label to the sensor manager's occupancy check before the
                    // settings are written.
                    String freqAddress = Generator.encodeAddress(device, iBaudrate);
                    CanBus.Instance().getSsm().isOccuption(freqAddress, "FREQUENCY");

                    // Type and active mode are saved as plain spinner positions, the same indices
                    // initData restores.
                    int frequencyType = sp_type.getSelectedIndex();
                    int frequencyActive = sp_active.getSelectedIndex();

                    // Serial and TCP both store their endpoint through setFrequencyIp, device with
                    // baudrate here and IP with port below.
                    ConfigUtil.getInstance().setFrequencyIp(device, iBaudrate);
                    ConfigUtil.getInstance().setFrequencyType(frequencyType);
                    ConfigUtil.getInstance().setFrequencyAddress(strAddress);
                    ConfigUtil.getInstance().setFrequencyActive(frequencyActive);

                    ToastUtil.showMsg("保存成功！");
                    break;

                case TCP:
                    String ip = editTextip.getText().toString();
                    String port = editTextport.getText().toString();
                    String tcpStrAddress = et_address.getText().toString();
                    if (TextUtils.isEmpty(ip)) {
                        ToastUtil.showMsg("服务器内容不能为空");
                        return;
                    } else if (TextUtils.isEmpty(port)) {
                        ToastUtil.showMsg("端口内容不能为空");
                        return;
                    } else if (TextUtils.isEmpty(tcpStrAddress)) {
                        ToastUtil.showMsg("设备地址不能为空");
                        return;
                    }

                    // A port such as "80a" fails to parse, shows a message and returns before any
                    // setting is stored.
                    int iPort;
                    try {
                        iPort = Integer.parseInt(port);
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("端口内容无效");
                        return;
                    }
                    String tcpFreqAddress = Generator.encodeAddress(ip, iPort);
                    CanBus.Instance().getSsm().isOccuption(tcpFreqAddress, "FREQUENCY");

                    int tcpFrequencyType = sp_type.getSelectedIndex();
                    int tcpFrequencyActive = sp_active.getSelectedIndex();

                    ConfigUtil.getInstance().setFrequencyIp(ip, iPort);
                    ConfigUtil.getInstance().setFrequencyType(tcpFrequencyType);
                    ConfigUtil.getInstance().setFrequencyAddress(tcpStrAddress);
                    ConfigUtil.getInstance().setFrequencyActive(tcpFrequencyActive);

                    ToastUtil.showMsg("保存成功！");
                    break;

            }
            // Reached only when no branch returned early, so a rejected form leaves the stored
            // transport unchanged; CLOSE stores only the transport.
            ConfigUtil.getInstance().setFrequencyTrans(trans);
            // Runs after the new settings are stored, so the server restart reads the values just
            // saved.
            CanBus.Instance().getSsm().initFrequencyServer();
        }else if (id == R.id.ll_back) {
            // Closes the page through ActivityManager, which holds this activity after onCreate
            // pushed it on its stack.
            ActivityManager.getInstance().endActivity(this);
        }
    }
}
