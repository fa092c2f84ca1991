/*
 * Lets the user choose and save how the electric device is reached: closed, serial port, TCP
 * server or TCP client. When the transport spinner changes, its listener switches the ViewFlipper
 * page. On first use it inflates that page's ViewStub, loads the connection stored in ConfigUtil
 * into the form, and records in isValid whether the choice can be saved. onClick reads the visible
 * form, writes the connection and then the transport to ConfigUtil, and calls initElectricServer
 * on the CanBus sensor manager. Both TCP forms share one pair of EditText fields, which the
 * listener keeps pointed at the page being shown.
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

public class ElectricDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "ElectricDeviceActivity";

    private ViewFlipper vs_trans;
    private EditText editTextip, editTextport;
    private NiceSpinner sp_trans, spSerialName, spBaudrate, sptrans_serialtype;
    private ViewStub vs_Serial, vs_tcpserver, vs_tcp, vs_Invalid;
    private Button bntSaveConfig;
    /**
     * Each flag is set once its stub is inflated. A ViewStub can be inflated only a single time,
     * so later selections reuse the existing views instead of calling inflate again.
     */
    private boolean isInflatedSerial, isInflatedTCPServer, isInflatedTCP;
    /**
     * Written by the spinner listener and checked before saving; it is false only after a position
     * that maps to none of the four handled transports.
     */
    private boolean isValid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_device);
        // The activity joins ActivityManager's stack here; the back handler in onClick ends it
        // through the same manager.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.electric_device_setting), false, false);
        // initView must run first, because initData selects into sp_trans, which initView looks up
        // and gives its adapter.
        initView();
        initData();
    }

    /**
     * Shares editTextip and editTextport with initTcp. Once both stubs are inflated, the fields
     * point at whichever form was selected last.
     */
    private void initTcpServer() {
        // The inflated layout takes the stub's place in the flipper, which is why the listener can
        // later find this form with getChildAt(2).
        View view = vs_tcpserver.inflate();
        isInflatedTCPServer = true;
        editTextip = view.findViewById(R.id.et_trans_ip);
        editTextport = view.findViewById(R.id.et_trans_port);
    }

    private void initTcp() {
        View view = vs_tcp.inflate();
        isInflatedTCP = true;
        editTextip = view.findViewById(R.id.et_trans_ip);
        editTextport = view.findViewById(R.id.et_trans_port);
    }

    /**
     * Both TCP forms load the same stored connection: its device string is shown as the IP and its
     * baudrate number as the port. Switching between the two TCP pages therefore shows identical
     * values.
     */
    private void initTcpData() {
        DeviceConnection electricSerial = ConfigUtil.getInstance().getElectricSerial();
        editTextip.setText(electricSerial.getDevice());
        editTextport.setText(String.valueOf(electricSerial.getBaudrate()));
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;
        vs_trans = findViewById(R.id.viewflipper_electric_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_electric_device);
        vs_tcpserver = findViewById(R.id.viewstub_trans_tcpserver_electric_device);
        vs_tcp = findViewById(R.id.viewstub_trans_tcp_electric_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_electric_device);
        sp_trans = findViewById(R.id.sp_trans);
        // Spinner positions follow the DeviceTransEnum.toArray order, and the listener turns a
        // position back into a transport with fromInt, so both must list transports in the same
        // order.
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
                        // Runs on every selection, not only after inflation, so returning to the
                        // serial page reloads the stored values and drops unsaved spinner changes.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;

                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCPServer) {
                            initTcpServer();
                        } else {
                            // On a repeat visit the shared fields may still point at the TCP
                            // client form, so they are looked up again in child 2 before the
                            // stored values are written into them.
                            editTextip = vs_trans.getChildAt(2).findViewById(R.id.et_trans_ip);
                            editTextport = vs_trans.getChildAt(2).findViewById(R.id.et_trans_port);
                        }
                        // Overwrites anything typed but not yet saved with the stored IP and port.
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP) {
                            initTcp();
                        } else {
                            editTextip = vs_trans.getChildAt(3).findViewById(R.id.et_trans_ip);
                            editTextport = vs_trans.getChildAt(3).findViewById(R.id.et_trans_port);
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it on first use, so the invalid page
                        // needs no inflate flag.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        // The save button refuses to store anything until a handled transport is
                        // chosen again.
                        isValid = false;
                        break;
                }
            }

            // Nothing changes here, so the last page shown and isValid stay in force.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        bntSaveConfig = findViewById(R.id.btn_save_electric_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    /**
     * Builds the three serial spinners once. Their positions are what initSerialData selects and
     * what onClick stores; for example, the selected serial type position becomes the saved type.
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

    /**
     * Uses the stored transport's getType value directly as the spinner position.
     */
    private void initData() {
        DeviceTransEnum deviceTransEnum = ConfigUtil.getInstance().getElectricTrans();
        sp_trans.setSelectedIndex(deviceTransEnum.getType());
    }

    private void initSerialData() {
        DeviceConnection electricSerial = ConfigUtil.getInstance().getElectricSerial();
        // The stored type is used as a position in the serial type list without a range check.
        int serialTypeIndex = electricSerial.getType();
        sptrans_serialtype.setSelectedIndex(serialTypeIndex);

        // Stays 0 if the stored device name is not in the current device list, so the first listed
        // device is shown.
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

        // Matching is done on text: a stored rate of 9600 becomes "9600" and is compared with each
        // list entry. With no match, the first rate is selected.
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
            case R.id.btn_save_electric_device:
                try {
                    // This break leaves the outer switch, so nothing is written and
                    // initElectricServer is not called.
                    if (!isValid) {
                        ToastUtil.showMsg("通讯地址无效无法保存");
                        break;
                    }
                    // The transport comes from the spinner's current position, not from the last
                    // value the listener handled.
                    DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                    switch (deviceTransEnum) {
                        // Closing writes no connection, but the code below still saves the
                        // transport and calls initElectricServer.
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
                                // an incomplete form persists nothing.
                                return;
                            }
                            if (TextUtils.isEmpty(baudreate)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            // A non-numeric rate makes parseInt throw. The catch below shows a
                            // failure message, and the transport is not stored.
                            ConfigUtil.getInstance().setElectricSerial(deviceName, Integer.parseInt(baudreate), transIndex);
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
                            // The IP goes in the connection's device slot and the port in its
                            // baudrate slot, with type 0. An unparsable port throws into the catch
                            // below.
                            ConfigUtil.getInstance().setElectricSerial(ipStrS, Integer.parseInt(portS), 0);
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
                            // Stores the same values as the TCP server case; only the transport
                            // saved next tells the two apart.
                            ConfigUtil.getInstance().setElectricSerial(ipStr, Integer.parseInt(port), 0);
                            ToastUtil.showMsg("保存成功！");
                            break;
                    }
                    // Both the connection and the transport are stored before initElectricServer
                    // is called.
                    ConfigUtil.getInstance().setElectricTrans(deviceTransEnum);
                    CanBus.Instance().getSsm().initElectricServer();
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
