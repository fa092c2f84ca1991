/*
 * Lets the user view and edit the flow meter's configuration: device type, active mode, transport
 * and device address. initData loads the saved values from the ConfigUtil singleton into the
 * widgets. Choosing a transport on sp_trans lazily inflates the matching ViewStub page and shows
 * it in the ViewFlipper, and fills it from the saved connection. Pressing save checks the fields
 * of the selected transport and writes them back through ConfigUtil. It then stores the transport
 * and re-initialises the flow meter server on CanBus. The listener and the save handler share
 * isValid and the editTextip/editTextport references.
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
 * Fields are bound in initView, and then onCreate calls initData, so the saved values are loaded
 * only after every listener is attached.
 */
public class FlowMeterDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "FlowMeterDeviceActivity";

    private Button bntSaveConfig;
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial;
    private ViewStub vs_tcp;
    private ViewStub vs_Invalid;
    private ViewStub vs_tcpserver;
    private NiceSpinner sp_trans;
    private NiceSpinner sptrans_serialtype;


    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private EditText editTextip;
    private EditText editTextport;

    private NiceSpinner sp_type;
    private EditText et_address;
    private NiceSpinner sp_active;


    /**
     * Set only by the transport listener, which leaves it false only in its default branch;
     * onClick refuses to save while it is false.
     */
    private boolean isValid;
    /**
     * The three inflation flags guard ViewStub.inflate, which can run only once per stub, because
     * the stub is replaced in its parent by the inflated layout.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTCPServer;
    private boolean isInflatedTCP;
    /**
     * The inflated TCP and TCP-server roots are kept so that a later reselection can find their
     * fields again without inflating the stub a second time.
     */
    private View tcpView;
    private View tcpServerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowmeter_device);
        ActivityManager.getInstance().pushStack(this);

        setTitle(true, getResources().getString(R.string.flowmeter_device_setting), false, false);

        initView();

        initData();
    }






    private void initView() {

        // The flags start false, so the first selection of each transport inflates its stub.
        isInflatedSerial =false;
        isInflatedTCPServer =false;
        isInflatedTCP =false;

        et_address = (EditText) findViewById(R.id.et_address_flowmeter);
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_flowmeter_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_flowmeter_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_flowmeter_tcp_device);
        vs_tcpserver = (ViewStub) findViewById(R.id.viewstub_trans_flowmeter_tcp_server_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_flowmeter_device);


        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The spinner position is turned back into a transport with DeviceTransEnum.fromInt, so
        // the order of this array must match that mapping.
        String[] dataset = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, dataset);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum type = DeviceTransEnum.fromInt(position);
                switch (type) {
                    case SerialPort:

                        // The serial page is inflated on first use only, but initSerialData runs
                        // on every selection, so any unsaved edits on that page are replaced by
                        // the stored connection.
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedSerial)
                        {
                            initSerial();
                        }
                        initSerialData();
                        // The flipper child indices are fixed per transport: 0 close, 1 serial, 2
                        // TCP, 3 TCP server, 4 invalid.
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCP:

                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTCP)
                        {
                            initTcp();
                        }
                        // Both TCP pages use the same field ids, so the shared EditText references
                        // are re-pointed at the page being shown; save then reads from whichever
                        // page is visible.
                        editTextip = (EditText) tcpView.findViewById(R.id.et_trans_ip);
                        editTextport = (EditText) tcpView.findViewById(R.id.et_trans_port);
                        // This reloads the stored host and port into the page, overwriting any
                        // text typed before the switch.
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;

                    case TCPSERVER:

                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTCPServer)
                        {
                            initTcpServer();
                        }
                        editTextip = (EditText) tcpServerView.findViewById(R.id.et_trans_ip);
                        editTextport = (EditText) tcpServerView.findViewById(R.id.et_trans_port);
                        initTcpData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;

                    // Closing needs no inflated page; child 0 holds no connection fields.
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        // For a position with no known transport, making the invalid stub visible
                        // inflates it, and isValid goes false to block saving.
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

        // The save button and the back row both route to onClick, which tells them apart by view
        // id.
        bntSaveConfig = (Button) findViewById(R.id.btn_save_flowmeter_device);
        bntSaveConfig.setOnClickListener(this);


        sp_type = (NiceSpinner) findViewById(R.id.sp_type_flowmeter);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_flowmeter);

        LinearLayout llReturn = (LinearLayout) findViewById(R.id.ll_back);
        llReturn.setOnClickListener(this);

    }

    /**
     * This inflates the serial page and fills its three spinners from the device, baud rate and
     * serial-type lists. It must run before initSerialData, which selects entries in these same
     * spinners.
     */
    private void initSerial() {

        View view = vs_Serial.inflate();
        isInflatedSerial =true;
        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);

        String[] serials = SerialDeviceUtil.getDevice();
        ArrayAdapter adapter = new ArrayAdapter(FlowMeterDeviceActivity.this, android.R.layout.simple_list_item_1, serials);
        spSerialName.setAdapter(adapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter adapterbaud = new ArrayAdapter(FlowMeterDeviceActivity.this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(adapterbaud);
        sptrans_serialtype = (NiceSpinner) view.findViewById(R.id.sp_trans_serialtype);

        String[] types = SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter adaptertype = new ArrayAdapter(FlowMeterDeviceActivity.this, android.R.layout.simple_list_item_1, types);
        sptrans_serialtype.setAdapter(adaptertype);
    }


    /**
     * The stored device type and active mode are applied as spinner indices. The stored transport
     * selects its spinner entry, and the stored numeric address is shown as text.
     */
    private void initData() {
        int deviceType = ConfigUtil.getInstance().getFlowMeterType();
        sp_type.setSelectedIndex(deviceType);

        DeviceActiveEnum activeType = ConfigUtil.getInstance().getFlowMeterActive();
        sp_active.setSelectedIndex(activeType.getIndex());

        DeviceTransEnum  deviceTrans = ConfigUtil.getInstance().getFlowMeterTrans();
        sp_trans.setSelectedIndex(deviceTrans.getType());

        int address = ConfigUtil.getInstance().getFlowMeterAddress();
        et_address.setText(String.valueOf(address));

    }

    /**
     * The inflated root is stored in tcpView so the selection listener can re-find the fields
     * later without calling inflate again.
     */
    private void initTcp() {

        View view = tcpView = vs_tcp.inflate();
        isInflatedTCP =true;
        editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) view.findViewById(R.id.et_trans_port);
    }

    /**
     * Same as initTcp, but for the TCP-server page, whose root is kept in tcpServerView.
     */
    private void initTcpServer() {

        View view = tcpServerView = vs_tcpserver.inflate();
        isInflatedTCPServer =true;
        editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) view.findViewById(R.id.et_trans_port);
    }

    /**
     * Both network modes read the same DeviceConnection that serial uses: its device string is
     * shown as the host and its baud-rate number as the port, matching how onClick stores network
     * settings through setFlowMeterIp.
     */
    private void initTcpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getFlowMeterSerial();
        editTextip.setText(connection.getDevice());
        editTextport.setText(String.valueOf(connection.getBaudrate()));
    }

    /**
     * This needs the serial page inflated first, because sptrans_serialtype, spSerialName and
     * spBaudrate are created in initSerial.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getFlowMeterSerial();
        String name = connection.getDevice();
        int type = connection.getType();

        sptrans_serialtype.setSelectedIndex(type);
        // The saved device name is looked up by position in a fresh SerialDeviceUtil.getDevice()
        // list, which is assumed to have the same order as the adapter built in initSerial. If the
        // name is not found, index 0 is used.
        int serIndex = 0;
        String[] serials = SerialDeviceUtil.getDevice();
        for (int i = 0; i < serials.length; i++) {
            if (name.equals(serials[i])) {
                serIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(serIndex);
        int baudrate = connection.getBaudrate();
        // The baud rate is matched as text. For example, a saved 9600 against the list
        // {"4800","9600"} gives index 1, while a saved value that is not in the list falls back to
        // index 0.
        int baudIndex = 0;
        String baud = String.valueOf(baudrate);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < baudrates.length; i++) {
            if (baud.equals(baudrates[i])) {
                baudIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudIndex);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_back) {
                ActivityManager.getInstance().endActivity(this);
        } else if (viewId == R.id.btn_save_flowmeter_device) {

                // isValid is false only after the listener's default branch, so no fields are read
                // for an unknown transport.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                } else {

                    // The transport is taken again from the spinner's current index rather than
                    // cached, so saving always follows what is shown.
                    DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                    switch (trans) {
                        case SerialPort:
                            String serial = spSerialName.getText().toString();
                            String baudrate = spBaudrate.getText().toString();
                            String address = et_address.getText().toString();
                            int serialtype=sptrans_serialtype.getSelectedIndex();
                            // The fields are checked in order: port name, baud rate, then device
                            // address. The first empty one shows its message and stops the save
                            // before anything is written.
                            if(TextUtils.isEmpty(serial))
                            {
                                ToastUtil.showMsg("串口内容不能为空");
                                return;
                            }
                            if(TextUtils.isEmpty(baudrate))
                            {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            if(TextUtils.isEmpty(address))
                            {
                                ToastUtil.showMsg("设备地址不能为空");
                                return;
                            }

                            // The baud text comes from the spinner filled by
                            // SerialDeviceUtil.getBaudrate(), so it is parsed without the format
                            // check that the TCP ports get.
                            int baudrateInt = Integer.parseInt(baudrate);

                            // A key is built from the port name and baud rate, and the bus's
                            // getSsm() is asked whether it is occupied, with "FLOWMETER" passed as
                            // the requester. If it is, nothing is saved and the stored transport
                            // is left unchanged.
                            String key = Generator.encodeAddress(serial, baudrateInt);
                            if(CanBus.Instance().getSsm().isOccuption(key,"FLOWMETER"))
                            {
                                ToastUtil.showMsg("当前通讯被占用");
                                return;
                            }

                            int deviceType = sp_type.getSelectedIndex();
                            int activeType = sp_active.getSelectedIndex();
                            // The serial name, baud rate and serial-type index go into the same
                            // connection record that initTcpData reads for the network modes.
                            ConfigUtil.getInstance().setFlowMeterIp(serial, baudrateInt,serialtype);
                            ConfigUtil.getInstance().setFlowMeterType(deviceType);
                            ConfigUtil.getInstance().setFlowMeterAddress(address);
                            ConfigUtil.getInstance().setFlowMeterActive(activeType);

                            ToastUtil.showMsg("保存成功！");
                            break;
                        case TCP:

                            String tcpserver = editTextip.getText().toString();
                            String tcpport = editTextport.getText().toString();
                            String tcpaddress = et_address.getText().toString();

                            // The empty checks run before the port is parsed, so a blank port gets
                            // its own message instead of the format message.
                            if(TextUtils.isEmpty(tcpserver))
                            {
                                ToastUtil.showMsg("服务器内容不能为空");
                                return;
                            }
                            if(TextUtils.isEmpty(tcpport))
                            {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            if(TextUtils.isEmpty(tcpaddress))
                            {
                                ToastUtil.showMsg("设备地址不能为空");
                                return;
                            }

                            // A port that is not a number returns here with a message, before any
                            // setter runs, so no settings are written.
                            int tcpportInt;
                            try {
                                tcpportInt = Integer.parseInt(tcpport);
                            } catch (NumberFormatException e) {
                                ToastUtil.showMsg("端口格式不正确");
                                return;
                            }
                            int tcpdeviceType = sp_type.getSelectedIndex();
                            int tcpactiveType = sp_active.getSelectedIndex();
                            // Network modes store host and port in the serial record's device and
                            // baud fields, with the type argument fixed at 1.
                            ConfigUtil.getInstance().setFlowMeterIp(tcpserver, tcpportInt,1);
                            ConfigUtil.getInstance().setFlowMeterType(tcpdeviceType);
                            ConfigUtil.getInstance().setFlowMeterAddress(tcpaddress);
                            ConfigUtil.getInstance().setFlowMeterActive(tcpactiveType);

                            ToastUtil.showMsg("保存成功！");
                            break;
                        case TCPSERVER:

                            String tcpServerHost = editTextip.getText().toString();
                            String tcpServerPort = editTextport.getText().toString();
                            String tcpserverAddress = et_address.getText().toString();

                            if(TextUtils.isEmpty(tcpServerHost))
                            {
                                ToastUtil.showMsg("服务器内容不能为空");
                                return;
                            }
                            if(TextUtils.isEmpty(tcpServerPort))
                            {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            if(TextUtils.isEmpty(tcpserverAddress))
                            {
                                ToastUtil.showMsg("设备地址不能为空");
                                return;
                            }
                            // The TCP-server path mirrors the TCP path step for step, including
                            // the fixed type value of 1.
                            int tcpserverPortInt;
                            try {
                                tcpserverPortInt = Integer.parseInt(tcpServerPort);
                            } catch (NumberFormatException e) {
                                ToastUtil.showMsg("端口格式不正确");
                                return;
                            }
                            int tcpserverdeviceType = sp_type.getSelectedIndex();
                            int tcpserveractiveType = sp_active.getSelectedIndex();
                            ConfigUtil.getInstance().setFlowMeterIp(tcpServerHost, tcpserverPortInt,1);
                            ConfigUtil.getInstance().setFlowMeterType(tcpserverdeviceType);
                            ConfigUtil.getInstance().setFlowMeterAddress(tcpserverAddress);
                            ConfigUtil.getInstance().setFlowMeterActive(tcpserveractiveType);

                            ToastUtil.showMsg("保存成功！");
                            break;
                        case CLOSE:
                            // Closing re-shows page 0 and stores no connection, type, address or
                            // mode. Only the transport is saved, below.
                            vs_trans.setVisibility(View.VISIBLE);
                            vs_trans.setDisplayedChild(0);
                            isValid = true;
                            ToastUtil.showMsg("已关闭");
                            break;
                        default:
                            break;
                    }

                    // This runs after every branch that does not return, including CLOSE and
                    // default. The transport is stored first, so initFlowMeterServer, called next,
                    // runs after the new transport is already saved.
                    ConfigUtil.getInstance().setFlowMeterTrans(trans);
                    CanBus.Instance().getSsm().initFlowMeterServer();
                }
        }

    }


}
