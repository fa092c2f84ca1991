/*
 * Lets the user pick the pressure pump's type, work mode and transport (closed, serial port, TCP,
 * TCP server), shows a connection form for that transport and saves the settings through
 * ConfigUtil. onCreate builds the views, then initData loads the stored type, mode and transport
 * into the spinners. The transport listener inflates each ViewStub form at most once, fills it
 * from the stored pump connection and sets isValid. The save button checks isValid and the active
 * form, writes the settings, stores the transport and restarts the pump service on CanBus.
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
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 压力泵设备设置
 */
public class PressurePumpDeviceActivity extends TitledActivity implements View.OnClickListener {
    private final static String TAG = "PressurePumpDeviceActivity";
    /**
     * Each transport form lives in a ViewStub. A ViewStub can be inflated only once, so the
     * isInflated flags below record which forms already exist.
     */
    private ViewStub vs_Serial;
    private ViewStub vs_tcpserver;
    private ViewStub vs_tcp;
    private ViewStub vs_Invalid;
    private NiceSpinner sp_pressure_type;
    private NiceSpinner sp_pressure_active;
    /**
     * Child indices used with this flipper: 0 closed, 1 serial, 2 TCP, 3 TCP server, 4 invalid.
     */
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner sptrans_serialtype;
    /**
     * Shared by the TCP and TCP server forms. initTcp and initTcpServer rebind it, so it holds
     * whichever form was bound last.
     */
    private EditText editTextip;
    private Button bntSaveConfig;
    private EditText editTextport;
    private boolean isInflatedSerial;
    private boolean isInflatedTCPServer;
    private boolean isInflatedTCP;
    private View tcpView;
    private View tcpServerView;
    /**
     * Set by the transport listener and false only in its default branch. Java starts it at false,
     * so saving before any transport has been selected shows the invalid-address message.
     */
    private boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressurepump_device);
        // Registered with ActivityManager here; the back control removes it again through
        // endActivity.
        ActivityManager.getInstance().pushStack(this);

        setTitle(true, getResources().getString(R.string.PressurePump_device_setting), false, false);

        // initView must run first: initData calls setSelectedIndex on spinners that initView looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        // Flags are reset before any form is inflated, so the per-transport init methods start
        // from a clean state.
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;
        vs_trans =  findViewById(R.id.viewflipper_pressurepump_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_pressurepump_device);//初始化串口信息
        vs_tcp = findViewById(R.id.viewstub_trans_pressurepump_tcp_device);
        vs_tcpserver = findViewById(R.id.viewstub_trans_pressurepump_tcp_server_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_pressurepump_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] items = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the list position back to an enum. This holds only while the order of
                // toArray matches fromInt; initData uses getType() as the index in the same way.
                DeviceTransEnum e = DeviceTransEnum.fromInt(position);
                switch (e) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // initSerial does not guard itself, so this check keeps the serial stub
                        // from being inflated a second time.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Runs on every selection, so switching back to serial reloads the stored
                        // values and drops unsaved edits in that form.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        initTcp();
                        // TCP fields come from the same stored connection as the serial form: its
                        // device string goes into the IP field and its baudrate number goes into
                        // the port field.
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        initTcpServer();
                        initTcpData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    default:
                        // Calling setVisibility on a ViewStub inflates it the first time, which
                        // creates child 4 before the flipper shows it.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = findViewById(R.id.btn_save_pressurepump_device);
        bntSaveConfig.setOnClickListener(this);

        // No adapters are set on these two spinners here; initData only selects indices in them.
        sp_pressure_type = findViewById(R.id.sp_type_pressure);
        sp_pressure_active = findViewById(R.id.sp_mode_pressure);

        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);

    }

    /**
     * The TCP server stub uses the same field ids as the TCP stub. editTextip and editTextport
     * point at whichever of the two stubs was selected last.
     */
    private void initTcpServer() {
        if (!isInflatedTCPServer) {
            tcpServerView = vs_tcpserver.inflate();//只用初始化一次
            isInflatedTCPServer = true;
        }
        editTextip = tcpServerView.findViewById(R.id.et_trans_ip);
        editTextport = tcpServerView.findViewById(R.id.et_trans_port);
    }

    /**
     * Builds the serial form: it inflates the stub, then fills the port-name, baudrate and
     * serial-type spinners from the lists in SerialDeviceUtil and SerialTypeDeviceUtil.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();//只用初始化一次
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);

        // Saving reads the spinner's shown text, so the stored device is one of these strings.
        String[] items = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        spSerialName.setAdapter(adapter);

        String[] items1 = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items1);
        spBaudrate.setAdapter(adapter1);


        sptrans_serialtype = view.findViewById(R.id.sp_trans_serialtype);
        String[] items2 = SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items2);
        sptrans_serialtype.setAdapter(adapter2);
    }

    /**
     * Inflates the TCP stub only once, then points editTextip and editTextport at its fields on
     * every call.
     */
    private void initTcp() {
        if (!isInflatedTCP) {
            tcpView = vs_tcp.inflate();//只用初始化一次
            isInflatedTCP = true;
        }

        editTextip = tcpView.findViewById(R.id.et_trans_ip);
        editTextport = tcpView.findViewById(R.id.et_trans_port);

    }

    /**
     * Stored values are used directly as spinner indices, so they must lie within each spinner's
     * item range.
     */
    private void initData() {
        int pressureType = ConfigUtil.getInstance().getPressureType();
        sp_pressure_type.setSelectedIndex(pressureType);//显示上次压力泵的类型

        DeviceActiveEnum pressureActive = ConfigUtil.getInstance().getPressureActive();
        sp_pressure_active.setSelectedIndex(pressureActive.getIndex());//上次压力泵工作模式

        DeviceTransEnum pt = ConfigUtil.getInstance().getPressurePumpTrans();
        sp_trans.setSelectedIndex(pt.getType());//上次设备设置方式

    }

    private void initTcpData() {
        // The stored connection is read again on each call, so the fields show the last saved
        // values rather than anything typed earlier.
        DeviceConnection serial = ConfigUtil.getInstance().getPressurePumpSerial();
        editTextip.setText(serial.getDevice());
        editTextport.setText(String.valueOf(serial.getBaudrate()));
    }

    /**
     * Requires initSerial to have run, because the three serial spinners are null until the stub
     * is inflated.
     */
    private void initSerialData() {
        DeviceConnection serial = ConfigUtil.getInstance().getPressurePumpSerial();
        String serialname = serial.getDevice();

        int serialtype = serial.getType();
        sptrans_serialtype.setSelectedIndex(serialtype);
        // Linear search for the stored device name. For items ["a","b","c"] and stored "b" the
        // index is 1. With no match it stays 0, so the first port is shown.
        int index = 0;
        String[] items = SerialDeviceUtil.getDevice();
        for (int i = 0; i < items.length; i++) {
            String temp = items[i];
            if (serialname.equals(temp)) {
                index = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(index);//上次串口名称

        // The baudrate is compared as text. A stored 9600 becomes "9600" and must equal a list
        // entry exactly, otherwise index 0 is selected.
        String baudrate = String.valueOf(serial.getBaudrate());
        String[] array1 = SerialDeviceUtil.getBaudrate();
        int index1 = 0;
        for (int i = 0; i < array1.length; i++) {
            String temp = array1[i];
            if (baudrate.equals(temp)) {
                index1 = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index1);//上次波特率
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_save_pressurepump_device:
                try {
                    // Blocks saving while the invalid form is shown; nothing is written in that
                    // case.
                    if (!isValid) {
                        ToastUtil.showMsg("通讯地址无效无法保存");
                        return;
                    }
                    // The transport is taken from the spinner at click time, not from the last
                    // value the listener handled.
                    DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                    switch (trans) {
                        // Only shows a toast. The code after the switch still stores the transport
                        // and restarts the pump service.
                        case CLOSE:
                            vs_trans.setVisibility(View.VISIBLE);
                            vs_trans.setDisplayedChild(0);
                            isValid = true;
                            ToastUtil.showMsg("已关闭");
                            break;
                        case SerialPort:
                            // Reads the visible text of the spinners, not their indices.
                            String serial = spSerialName.getText().toString();
                            String baudate = spBaudrate.getText().toString();

                            int type = sp_pressure_type.getSelectedIndex();//压力泵的类型
                            int model = sp_pressure_active.getSelectedIndex();//压力泵的工作模式

                            // The serial type index is passed as the third argument of
                            // setPressurePumpIp in this case.
                            int serialtype = sptrans_serialtype.getSelectedIndex();

                            // Both checks return before any setter runs, so an empty field leaves
                            // the stored config unchanged.
                            if (TextUtils.isEmpty(serial)) {
                                ToastUtil.showMsg("串口内容不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(baudate)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            ConfigUtil.getInstance().setPressureActive(model);
                            ConfigUtil.getInstance().setPressureType(type);
                            // Integer.parseInt throws on non-numeric text. Because the pump mode
                            // and type are stored first, a bad value leaves those two saved while
                            // the address, transport and service restart are skipped. The catch
                            // below prints the trace and shows a failure message.
                            ConfigUtil.getInstance().setPressurePumpIp(serial, Integer.parseInt(baudate), serialtype);
                            ToastUtil.showMsg("保存成功！");
                            break;
                        case TCP:
                            // Reads from whichever TCP form editTextip was last bound to.
                            String ip = editTextip.getText().toString();
                            String port = editTextport.getText().toString();

                            int type1 = sp_pressure_type.getSelectedIndex();//压力泵的类型
                            int model1 = sp_pressure_active.getSelectedIndex();//压力泵的工作模式

                            if (TextUtils.isEmpty(ip)) {
                                ToastUtil.showMsg("服务器内容不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(port)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            // Parsed before any setter, so a non-numeric port jumps to the catch
                            // with nothing saved. The range is not checked: "70000" parses and is
                            // stored.
                            int portNum = Integer.parseInt(port);
                            ConfigUtil.getInstance().setPressureActive(model1);
                            ConfigUtil.getInstance().setPressureType(type1);
                            // Unlike the serial case, the pump type index is the third argument
                            // here.
                            ConfigUtil.getInstance().setPressurePumpIp(ip, portNum, type1);
                            ToastUtil.showMsg("保存成功！");
                            break;
                        case TCPSERVER:
                            String ipadress2 = editTextip.getText().toString();
                            String portadress2 = editTextport.getText().toString();

                            int type2 = sp_pressure_type.getSelectedIndex();//压力泵的类型
                            int model2 = sp_pressure_active.getSelectedIndex();//压力泵的工作模式

                            if (TextUtils.isEmpty(ipadress2)) {
                                ToastUtil.showMsg("服务器内容不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(portadress2)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            // Same order as the TCP case: a parse failure here also saves nothing.
                            int portNum2 = Integer.parseInt(portadress2);
                            ConfigUtil.getInstance().setPressureActive(model2);
                            ConfigUtil.getInstance().setPressureType(type2);
                            ConfigUtil.getInstance().setPressurePumpIp(ipadress2, portNum2, type2);
                            ToastUtil.showMsg("保存成功！");
                            break;
                    }
                    // 重新启动压力泵服务
                    ConfigUtil.getInstance().setPressurePumpTrans(trans);
                    // Reached by each case that did not return, after the new transport is stored,
                    // so the service restarts with the saved settings. Any exception in this block
                    // ends in the catch.
                    CanBus.Instance().getSsm().initPressurePumpServer();

                } catch (Exception e) {
                    // Catches any failure in saving or restarting. The user sees only a generic
                    // failure toast and the trace goes to standard error.
                    e.printStackTrace();
                    ToastUtil.showMsg("保存失败！");
                }
                break;
            case R.id.ll_back:  //返回键
                // Closes the screen through ActivityManager, which pushStack registered in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
