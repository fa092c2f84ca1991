/*
 * Lets the user choose and save a transport for the electric device: closed, serial port, TCP
 * server or TCP client. Values are read and written through ConfigUtil's getElectricSerial2,
 * setElectricSerial2, getElectricTrans2 and setElectricTrans2. When the transport spinner changes,
 * it switches the ViewFlipper page, creating each form from its ViewStub on first use and loading
 * the stored connection into it. isValid records whether the choice may be saved. Saving reads the
 * visible form, stores the connection and then the transport, and calls initElectricServer2 on the
 * CanBus sensor manager.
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
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialTypeDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class ElectricDeviceActivity2 extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "ElectricDeviceActivity2";

    private ViewFlipper vs_trans;
    private EditText editTextip, editTextport;
    private NiceSpinner sp_trans, spSerialName, spBaudrate, sptrans_serialtype;
    private ViewStub vs_Serial, vs_tcpserver, vs_tcp, vs_Invalid;
    private Button bntSaveConfig;
    /**
     * Each flag prevents a second inflate of its ViewStub, which can be inflated only once.
     * initTcpServer and initTcp check their own flags; the serial flag is checked by the listener.
     */
    private boolean isInflatedSerial, isInflatedTCPServer, isInflatedTCP;
    /**
     * Keeps the inflated TCP forms so later selections can find their fields without inflating
     * again.
     */
    private View tcpServerView, tcpView;
    /**
     * Set by the spinner listener and checked on save; it is false only for a position outside the
     * four handled transports.
     */
    private boolean isValid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_device2);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.electric_device_rightsetting), false, false);
        // initView must run first, because initData selects into sp_trans, which initView looks up
        // and gives its adapter.
        initView();
        initData();
    }

    /**
     * Shares editTextip and editTextport with initTcp. After both forms exist, the fields refer to
     * the one selected last.
     */
    private void initTcpServer() {
        // Only the first call inflates, but every call re-points the shared fields, because a TCP
        // client selection in between leaves them on the other form.
        if (!isInflatedTCPServer) {
            tcpServerView = vs_tcpserver.inflate();
            isInflatedTCPServer = true;
        }
        editTextip = tcpServerView.findViewById(R.id.et_trans_ip);
        editTextport = tcpServerView.findViewById(R.id.et_trans_port);
    }

    private void initTcp() {
        // Only the first call inflates; the field lookups after it run every time, so the shared
        // fields follow this form whenever it is shown.
        if (!isInflatedTCP) {
            tcpView = vs_tcp.inflate();
            isInflatedTCP = true;
        }
        editTextip = tcpView.findViewById(R.id.et_trans_ip);
        editTextport = tcpView.findViewById(R.id.et_trans_port);
    }

    /**
     * Both TCP forms show the same stored connection: the device string as the IP and the baudrate
     * number as the port.
     */
    private void initTcpData() {
        DeviceConnection electricSerial = ConfigUtil.getInstance().getElectricSerial2();
        editTextip.setText(electricSerial.getDevice());
        editTextport.setText(String.valueOf(electricSerial.getBaudrate()));
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;
        vs_trans = findViewById(R.id.viewflipper_electric_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_electric_device2);
        vs_tcpserver = findViewById(R.id.viewstub_trans_tcpserver_electric_device2);
        vs_tcp = findViewById(R.id.viewstub_trans_tcp_electric_device2);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_electric_device2);
        sp_trans = findViewById(R.id.sp_trans);
        // Spinner positions follow the DeviceTransEnum.toArray order and are mapped back with
        // fromInt, so both must list transports in the same order.
        String[] textItems = DeviceTransEnum.toArray();
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, textItems);
        sp_trans.setAdapter(arr_adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(i);
                switch (deviceTransEnum) {
                    case CLOSE:
                        // Flipper pages are addressed by index: 0 closed, 1 serial, 2 TCP server,
                        // 3 TCP client, 4 invalid.
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Runs on every selection, so returning to the serial page reloads stored
                        // values and drops unsaved spinner changes.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;

                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        initTcpServer();
                        // Overwrites anything typed but not yet saved with the stored IP and port.
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        initTcp();
                        initTcpData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it on first use, so the invalid page
                        // needs no inflate flag.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        bntSaveConfig = findViewById(R.id.btn_save_electric_device2);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    /**
     * Builds the three serial spinners once. Their positions are what initSerialData selects and
     * what onClick saves, such as the serial type position stored as the type.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        sptrans_serialtype = view.findViewById(R.id.sp_trans_serialtype);
        String[] textItems = SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, textItems);
        sptrans_serialtype.setAdapter(arr_adapter);

        String[] deviceName = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> arr_Device = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, deviceName);
        spSerialName.setAdapter(arr_Device);

        String[] baudreate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> arr_baudreate = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudreate);
        spBaudrate.setAdapter(arr_baudreate);
    }

    private void initData() {
        DeviceTransEnum deviceTransEnum = ConfigUtil.getInstance().getElectricTrans2();
        // Uses the stored transport's getType value directly as the spinner position.
        sp_trans.setSelectedIndex(deviceTransEnum.getType());
    }

    private void initSerialData() {
        DeviceConnection electricSerial = ConfigUtil.getInstance().getElectricSerial2();
        int serialTypeIndex = electricSerial.getType();
        sptrans_serialtype.setSelectedIndex(serialTypeIndex);

        // Stays 0 when the stored device name is not in the device list, so the first device is
        // shown.
        int serialDeviceIndex = 0;
        String serialDevice = electricSerial.getDevice();
        String[] deviceList = SerialDeviceUtil.getDevice();
        for (int i = 0; i < deviceList.length; i++) {
            if (serialDevice.equals(deviceList[i])) {
                serialDeviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(serialDeviceIndex);

        // Compared as text: a stored 115200 becomes "115200" and is matched against each list
        // entry. With no match, the first rate is selected.
        String baudrate = String.valueOf(electricSerial.getBaudrate());
        String[] baudrateList = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < baudrateList.length; i++) {
            if (baudrate.equals(baudrateList[i])) {
                baudrateIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_electric_device2:
                try {
                    if (!isValid) {
                        ToastUtil.showMsg("通讯地址无效无法保存");
                        // This break leaves the outer switch, so nothing is written and
                        // initElectricServer2 is not called.
                        break;
                    }
                    DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                    switch (deviceTransEnum) {
                        // Closing writes no connection, but the transport is still saved and
                        // initElectricServer2 is still called below.
                        case CLOSE:
                            vs_trans.setVisibility(View.VISIBLE);
                            vs_trans.setDisplayedChild(0);
                            isValid = true;
                            ToastUtil.showMsg("已关闭");
                            break;
                        case SerialPort:
                            String deviceName = spSerialName.getText().toString();
                            String baudreate = spBaudrate.getText().toString();
                            int transIndex = sptrans_serialtype.getSelectedIndex();
                            if (TextUtils.isEmpty(deviceName)) {
                                ToastUtil.showMsg("串口内容不能为空");
                                // Returning here skips the transport write and the server call, so
                                // an incomplete form stores nothing.
                                return;
                            }
                            if (TextUtils.isEmpty(baudreate)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            ConfigUtil.getInstance().setElectricSerial2(deviceName, Integer.parseInt(baudreate), transIndex);
                            ToastUtil.showMsg("保存成功！");
                            break;
                        case TCPSERVER:
                            String ipStrS = editTextip.getText().toString();
                            String portS = editTextport.getText().toString();
                            if (TextUtils.isEmpty(ipStrS)) {
                                ToastUtil.showMsg("IP内容不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(portS)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            // The IP goes in the device slot and the port in the baudrate slot,
                            // with type 1. An unparsable port throws into the catch below.
                            ConfigUtil.getInstance().setElectricSerial2(ipStrS, Integer.parseInt(portS),1);
                            ToastUtil.showMsg("保存成功！");
                            break;
                        case TCP:
                            String ipStr = editTextip.getText().toString();
                            String port = editTextport.getText().toString();
                            if (TextUtils.isEmpty(ipStr)) {
                                ToastUtil.showMsg("IP内容不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(port)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            // Same stored values as the TCP server case; only the transport saved
                            // next tells them apart.
                            ConfigUtil.getInstance().setElectricSerial2(ipStr, Integer.parseInt(port),1);
                            ToastUtil.showMsg("保存成功！");
                            break;
                    }
                    // Both the connection and the transport are stored before initElectricServer2
                    // is called.
                    ConfigUtil.getInstance().setElectricTrans2(deviceTransEnum);
                    CanBus.Instance().getSsm().initElectricServer2();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showMsg("保存失败");
                }
                break;
            case R.id.ll_back:
                // Ends the screen through ActivityManager, which the activity joined in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
