/*
 * Lets the user choose the drag pump's connection (serial port with baud rate, TCP host and port,
 * or closed) and saves it through ConfigUtil. The transport spinner switches a ViewFlipper. The
 * serial and TCP pages are ViewStubs, each inflated on first selection and then refilled from the
 * saved connection every time it is chosen. Both modes store into one connection entry through
 * setDragPumpIp, either as device name and baud or as host and port, and both read it back through
 * getDragPumpSerial. Saving writes that entry, then the transport, then asks CanBus to initialise
 * the drag pump server.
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
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class DragPumpDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "DragPumpDeviceActivity";
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_tcp;
    private ViewStub vs_Invalid;
    private NiceSpinner spSerialName, spBaudrate;
    private EditText editTextip, editTextport;
    private NiceSpinner sp_trans;
    private Button bntSaveConfig;

    /**
     * Inflate guards, since each ViewStub can be inflated only once; both fields start false.
     */
    private boolean isInflatedSerial, isInflatedTCP;
    /**
     * True for SerialPort, TCP and CLOSE, false for any other transport; saving is refused while
     * false.
     */
    private boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initData, because initData selects an item in sp_trans, which
        // initView creates and wires.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dragpump_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.dragpump_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_dragpump_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_dragpump_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_dragpump_tcp_server_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_dragpump_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] types = DeviceTransEnum.toArray();
        ArrayAdapter typeAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, types);
        sp_trans.setAdapter(typeAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow DeviceTransEnum.toArray, so fromInt(position) and the getType
                // used in initData must stay aligned with it.
                DeviceTransEnum typeSerial = DeviceTransEnum.fromInt(position);
                switch (typeSerial) {
                    // Flipper children are addressed by index: 0 for CLOSE, 1 for serial, 2 for
                    // TCP, 3 for the invalid page.
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        // Setting a ViewStub visible inflates it.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bntSaveConfig = findViewById(R.id.btn_save_dragpump_device);
        bntSaveConfig.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        // initSerialData searches these same SerialDeviceUtil arrays, so its indexes match the
        // spinner entries.
        String[] serialName = SerialDeviceUtil.getDevice();
        ArrayAdapter tmpAdapter1 = new ArrayAdapter(this, android.R.layout.simple_list_item_1, serialName);
        spSerialName.setAdapter(tmpAdapter1);
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter tmpAdapter2 = new ArrayAdapter(this, android.R.layout.simple_list_item_1, baudrate);
        spBaudrate.setAdapter(tmpAdapter2);
    }

    private void initTcp() {
        View view = vs_tcp.inflate();
        isInflatedTCP = true;
        editTextip = view.findViewById(R.id.et_trans_ip);
        editTextport = view.findViewById(R.id.et_trans_port);
    }



    private void initData() {
        DeviceTransEnum dev = ConfigUtil.getInstance().getDragPumpTrans();
        // Selecting the saved transport's position lets the listener show the matching page.
        sp_trans.setSelectedIndex(dev.getType());
    }

    private void initTcpData() {
        // The host is held in the device field and the port in the baudrate field of the shared
        // entry.
        DeviceConnection dev = ConfigUtil.getInstance().getDragPumpSerial();
        editTextip.setText(dev.getDevice());
        editTextport.setText(String.valueOf(dev.getBaudrate()));
    }

    private void initSerialData() {
        DeviceConnection dev = ConfigUtil.getInstance().getDragPumpSerial();
        String devName = dev.getDevice();
        String[] serialName = SerialDeviceUtil.getDevice();
        // Index 0 is the fallback when no match exists. If the entry last held a TCP host, no
        // serial name equals it, so the first port is shown. The baud search uses the same
        // fallback: a saved 12345 absent from the list selects index 0.
        int index = 0;
        for (int ii = 0; ii < serialName.length; ii++) {
            if (devName.equals(serialName[ii])) {
                index = ii;
                break;
            }
        }
        spSerialName.setSelectedIndex(index);

        index = 0;
        String name = String.valueOf(dev.getBaudrate());
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        for (int ii = 0; ii < baudrate.length; ii++) {
            if (name.equals(baudrate[ii])) {
                index = ii;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_dragpump_device:
                // Any exception is printed and a failure message shown. A non-numeric port or baud
                // from parseInt throws before setDragPumpTrans, so the transport is not saved and
                // the server is not restarted.
                try {
                    if (!isValid) {
                        ToastUtil.showMsg("通讯地址无效无法保存");
                        return;
                    }
                    DeviceTransEnum dev = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                    switch (dev) {
                        case SerialPort:
                            // Values come from the spinners' displayed text, not their indexes.
                            String deviceName = spSerialName.getText().toString();
                            String baudrate = spBaudrate.getText().toString();
                            if (TextUtils.isEmpty(deviceName)) {
                                ToastUtil.showMsg("串口内容不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(baudrate)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            // Serial name and baud go into the same entry that TCP uses for host
                            // and port.
                            ConfigUtil.getInstance().setDragPumpIp(deviceName, Integer.parseInt(baudrate));
                            ToastUtil.showMsg("保存成功！");
                            break;
                        case CLOSE:
                            // Shows the closed page again; no connection fields are written.
                            vs_trans.setVisibility(View.VISIBLE);
                            vs_trans.setDisplayedChild(0);
                            isValid = true;
                            ToastUtil.showMsg("已关闭");
                            break;
                         case TCP:
                            String servicercont = editTextip.getText().toString();
                            String portcont = editTextport.getText().toString();
                            if (TextUtils.isEmpty(servicercont)) {
                                ToastUtil.showMsg("服务器内容不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(portcont)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            ConfigUtil.getInstance().setDragPumpIp(servicercont, Integer.parseInt(portcont));
                            ToastUtil.showMsg("保存成功！");
                            break;
                        default:
                            break;

                    }
                    // Reached only when the chosen case did not return, so for serial or TCP the
                    // entry was already stored; the server restarts with the new transport.
                    ConfigUtil.getInstance().setDragPumpTrans(dev);
                    CanBus.Instance().getSsm().initDragPumpServer();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showMsg("保存失败");
                }
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }

    }

}
