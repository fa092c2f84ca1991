/*
 * Lets the user choose how the second flow meter communicates (closed, serial port, TCP or TCP
 * server), fills the matching settings page from the stored configuration, and writes edited
 * settings back through ConfigUtil. onCreate builds the views first and then loads stored values
 * in initData. Choosing an entry in sp_trans fires a listener that inflates that mode's ViewStub
 * on first use, reloads its fields from ConfigUtil and flips vs_trans to its page. Clicking save
 * reads sp_trans again, checks and stores that mode's fields, then stores the mode itself and asks
 * the CanBus sensor manager to set up the flow meter server again. The two TCP pages share
 * editTextip and editTextport, so whichever TCP page was inflated or selected last owns those
 * fields.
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

/*=====================
 *说明：流量计设备2
 *==================*/
public class FlowMeterDeviceActivity2 extends TitledActivity implements View.OnClickListener {
    private final static String TAG = FlowMeterDeviceActivity2.class.getSimpleName();

    private Button bntSaveConfig;
    /**
     * Model and working-state selectors. Their selected index is saved as the config value, and
     * initData restores them by index, so the item order must match the stored numbering.
     */
    private NiceSpinner sp_type, sp_active;
    private EditText et_address;
    private ViewFlipper vs_trans;//各通讯方式对应的配置界面
    private NiceSpinner sp_trans;//选择通讯协议
    /**
     * Set by the selection listener: true for the four known modes and false for any other
     * position. onClick refuses to save while it is false.
     */
    private boolean isValid;//通讯地址是否有效



    /**
     * Both TCP layouts assign these two fields, so they always point at the views of whichever TCP
     * page was selected most recently.
     */
    private EditText editTextport;//服务器端口
    private EditText editTextip;//服务器IP地址

    private ViewStub vs_Serial;
    /**
     * A ViewStub can be inflated only once, so the listener checks these flags before calling
     * initSerial, initTcp or initTcpServer.
     */
    private boolean isInflatedSerial, isInflatedTCPServer, isInflatedTCP;
    private ViewStub vs_tcpserver;
    private ViewStub vs_tcp;
    private ViewStub vs_Invalid;
    /**
     * Roots of the inflated TCP and TCP-server pages. The listener keeps them so it can point
     * editTextip and editTextport back at the right page when the user returns to a page that is
     * already inflated.
     */
    private View tcpView, tcpServerView;
    private NiceSpinner sptrans_serialtype;
    private NiceSpinner spSerialName, spBaudrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowmeter_device2);
        //记录Activity堆栈
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.flowmeter_device_setting2), false, false);
        // initView must run first, because initData sets indices and text on views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        // Reset so that the first selection of each mode inflates its stub.
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;
        et_address = (EditText) findViewById(R.id.et_address_flowmeter2);
        //框架viewflip
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_flowmeter_device2);
        //四个子viewflip
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_flowmeter_device2);
        vs_tcpserver = (ViewStub) findViewById(R.id.viewstub_trans_flowmeter_tcp_server_device2);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_flowmeter_tcp_device2);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_flowmeter_device2);
        //初始化下拉选择框
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The spinner position stands for the mode. The listener and onClick turn positions back
        // into modes with DeviceTransEnum.fromInt, so the item order from toArray must follow the
        // same numbering.
        String[] items = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        sp_trans.setAdapter(adapter);
        //切换通讯方式时显示对应的配置界面
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each known mode makes the flipper visible and shows a fixed child: 0 closed, 1
                // serial, 2 TCP, 3 TCP server. The flipper's children must stay in that order.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE:
                        //关闭
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort://串口显示
                        vs_trans.setVisibility(View.VISIBLE);
                        // The stub is inflated only the first time; later selections reuse the
                        // spinners that initSerial set up.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        //默认填写上次保存的串口配置
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCP://TCP 显示
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP) {
                            initTcp();
                        } else {
                            // The page is already inflated, but the shared fields may still point
                            // at the TCP-server page. They are looked up again in tcpView before
                            // initTcpData fills them.
                            editTextip = (EditText) tcpView.findViewById(R.id.et_trans_ip);
                            editTextport = (EditText) tcpView.findViewById(R.id.et_trans_port);
                        }
                        //默认填写上次保存的参数
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case TCPSERVER://TCPSERVER显示
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCPServer) {
                            initTcpServer();
                        } else {
                            // Same re-pointing as in the TCP case, but into tcpServerView.
                            editTextip = (EditText) tcpServerView.findViewById(R.id.et_trans_ip);
                            editTextport = (EditText) tcpServerView.findViewById(R.id.et_trans_port);
                        }
                        //默认填写上次保存的参数
                        initTcpData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    default:
                        // Any other position shows the invalid page. setVisibility on the stub
                        // inflates it, and isValid set to false blocks saving.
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_flowmeter_device2);
        bntSaveConfig.setOnClickListener(this);

        sp_type = (NiceSpinner) findViewById(R.id.sp_type_flowmeter);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_flowmeter);

        //返回
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    private void initSerial() {
        // inflate puts the serial page in place of the stub and can be called only once, which is
        // why the flag is set right after.
        View v = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = (NiceSpinner) v.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) v.findViewById(R.id.sp_trans_baudreate);

        //初始化串口设备
        String[] device = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, device);
        spSerialName.setAdapter(adapter);

        //初始化波特率
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapterBaudrate = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudrate);
        spBaudrate.setAdapter(adapterBaudrate);

        //初始化串口类型
        sptrans_serialtype = (NiceSpinner) v.findViewById(R.id.sp_trans_serialtype);
        String[] names = SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        sptrans_serialtype.setAdapter(adapterType);
    }

    private void initData() {
        //型号
        int i = ConfigUtil.getInstance().getFlowMeterType2();
        // The stored model number is used directly as the spinner position, matching how onClick
        // saves getSelectedIndex.
        sp_type.setSelectedIndex(i);
        //参数
        DeviceActiveEnum active = ConfigUtil.getInstance().getFlowMeterActive2();
        sp_active.setSelectedIndex(active.getIndex());
        //通讯方式
        DeviceTransEnum trans = ConfigUtil.getInstance().getFlowMeterTrans2();
        // The stored mode is selected by its getType value, the same number that fromInt turns
        // back into a mode in the listener and in onClick.
        sp_trans.setSelectedIndex(trans.getType());
        //地址
        int address = ConfigUtil.getInstance().getFlowMeterAddress2();
        // The address is read back as an int, while onClick saves the raw EditText text.
        et_address.setText(String.valueOf(address));
    }

    private void initTcpServer() {
        View v = vs_tcpserver.inflate();
        tcpServerView = v;
        isInflatedTCPServer = true;
        // This overwrites the shared fields, so they point at the TCP-server views until the
        // listener points them elsewhere.
        editTextip = (EditText) v.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) v.findViewById(R.id.et_trans_port);
    }

    private void initTcp() {
        View v = vs_tcp.inflate();
        tcpView = v;
        isInflatedTCP = true;
        // Same overwrite as in initTcpServer, here pointing the shared fields at the TCP page.
        editTextip = (EditText) v.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) v.findViewById(R.id.et_trans_port);
    }

    private void initTcpData() {
        //初始化同时显示服务器和端口
        DeviceConnection connection = ConfigUtil.getInstance().getFlowMeterSerial2();
        // The TCP pages read the same connection record as the serial page: its device string is
        // shown as the server address and its baud-rate number as the port. onClick stores serial
        // and TCP settings through the same setFlowMeterIp2 call.
        editTextip.setText(connection.getDevice());
        editTextport.setText(String.valueOf(connection.getBaudrate()));
    }

    private void initSerialData() {
        //初始化在显示上方的串口编号
        DeviceConnection connection = ConfigUtil.getInstance().getFlowMeterSerial2();
        //串口类型
        int type = connection.getType();
        sptrans_serialtype.setSelectedIndex(type);

        String cDevice = connection.getDevice();
        String[] cDevices = SerialDeviceUtil.getDevice();
        //初始化选择拥有的设备
        int index = 0;
        for (int i = 0; i < cDevices.length; i++) {
            if (cDevice.equals(cDevices[i])) {
                index = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(index);

        //波特率
        int cBaudrate = connection.getBaudrate();
        // The saved baud rate is matched as text. For example, a stored 9600 against the list
        // {"4800","9600","19200"} gives index 1, and a rate missing from the list selects index 0.
        String scBaudrate = String.valueOf(cBaudrate);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        index = 0;
        for (int i = 0; i < baudrates.length; i++) {
            if (scBaudrate.equals(baudrates[i])) {
                index = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_flowmeter_device2:
                // Checked before any field is read, so nothing can be saved while the invalid page
                // is showing.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                //获取通讯协议
                DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (dte) {
                    case CLOSE:
                        // Closing stores no connection fields. After this break only the mode is
                        // saved and the server is set up again.
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort://串口连接
                        //获取界面数据
                        String serial = spSerialName.getText().toString();
                        String baudrates = spBaudrate.getText().toString();
                        String address = et_address.getText().toString();
                        //非空判断
                        if (TextUtils.isEmpty(serial)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(baudrates)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(address)) {
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        } else {
                            //设备占用检查逻辑
                            int baudr = Integer.parseInt(baudrates);
                            // Port name and baud rate are encoded into one key and checked
                            // together with the FLOWMETER2 tag. If isOccuption reports the key in
                            // use, nothing is saved and the stored mode stays unchanged.
                            String iptemp = Generator.encodeAddress(serial, baudr);
                            if (CanBus.Instance().getSsm().isOccuption(iptemp, "FLOWMETER2")) {
                                ToastUtil.showMsg("当前通讯被占用");
                                return;
                            }

                            //型号
                            int type = sp_type.getSelectedIndex();
                            //工作状态
                            int active = sp_active.getSelectedIndex();
                            //保存地址
                            ConfigUtil.getInstance().setFlowMeterIp2(serial, Integer.parseInt(baudrates));
                            // Model, address and working state are written only after every check
                            // has passed, so a failed save leaves the stored config untouched.
                            ConfigUtil.getInstance().setFlowMeterType2(type);
                            ConfigUtil.getInstance().setFlowMeterAddress2(address);
                            //保存工作状态
                            ConfigUtil.getInstance().setFlowMeterActive2(active);
                            ToastUtil.showMsg("保存成功！");
                        }
                        break;
                    case TCP://TCP方式1 TCP
                        // editTextip and editTextport belong to whichever TCP page the listener
                        // last inflated or re-pointed; with TCP selected, that is the tcpView
                        // page.
                        String tcpIp = editTextip.getText().toString();
                        String tcpPort = editTextport.getText().toString();
                        String tcpAddress = et_address.getText().toString();
                        if (TextUtils.isEmpty(tcpIp)) {
                            ToastUtil.showMsg("服务器内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(tcpPort)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(tcpAddress)) {
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        } else {
                            // Only emptiness is checked above; port text that does not parse
                            // as an integer is rejected here.
                            int port;
                            try {
                                // For example, "502" gives 502, while "50a" shows the invalid-port
                                // toast and returns before anything is stored.
                                port = Integer.parseInt(tcpPort);
                            } catch (NumberFormatException e) {
                                ToastUtil.showMsg("端口内容无效");
                                return;
                            }
                            //型号
                            int type = sp_type.getSelectedIndex();
                            //工作状态
                            int active = sp_active.getSelectedIndex();
                            ConfigUtil.getInstance().setFlowMeterIp2(tcpIp, port);
                            ConfigUtil.getInstance().setFlowMeterType2(type);
                            ConfigUtil.getInstance().setFlowMeterAddress2(tcpAddress);
                            ConfigUtil.getInstance().setFlowMeterActive2(active);
                            ToastUtil.showMsg("保存成功！");
                        }
                        break;
                    case TCPSERVER://方式2 TCPSERVER
                        // Same checks and writes as the TCP case. Both modes store IP and port
                        // through setFlowMeterIp2, and the mode saved below tells them apart.
                        String ip = editTextip.getText().toString();
                        String port = editTextport.getText().toString();
                        String address2 = et_address.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("服务器内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(address2)) {
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        } else {
                            int tport;
                            try {
                                tport = Integer.parseInt(port);
                            } catch (NumberFormatException e) {
                                ToastUtil.showMsg("端口内容无效");
                                return;
                            }

                            //型号
                            int type = sp_type.getSelectedIndex();
                            //工作状态
                            int active = sp_active.getSelectedIndex();
                            ConfigUtil.getInstance().setFlowMeterIp2(ip, tport);
                            ConfigUtil.getInstance().setFlowMeterType2(type);
                            ConfigUtil.getInstance().setFlowMeterAddress2(address2);
                            ConfigUtil.getInstance().setFlowMeterActive2(active);
                            ToastUtil.showMsg("保存成功！");
                        }
                        break;
                }
                //保存通讯状态
                ConfigUtil.getInstance().setFlowMeterTrans2(dte);
                // Called after the stored mode has been updated, so the server setup runs with the
                // values just written.
                CanBus.Instance().getSsm().initFlowMeterServer2();
                break;
            case R.id.ll_back:
                // Ends this activity through ActivityManager, the counterpart of pushStack in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
