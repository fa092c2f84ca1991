/*
 * Lets the user choose how the KG1 device is reached (closed, serial port, TCP server or TCP) and
 * save that choice. The selection listener on the transport spinner switches the ViewFlipper page.
 * Each ViewStub page is inflated the first time it is chosen and is refilled from the KG1
 * connection stored in ConfigUtil on every selection. On save, the fields of the chosen page are
 * written back to ConfigUtil with the transport, and the KG1 server is then restarted through
 * CanBus. Both TCP pages share one pair of EditText fields and one stored connection record with
 * the serial page.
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

/**
 * KG1 设备相关设置
 */
public class KG1DeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "KG1DeviceActivity";

    /**
     * The selection handler shows child 0 for CLOSE, 1 for serial, 2 for TCP server, 3 for TCP and
     * 4 for anything else, so the order of children in the layout must match these indices.
     */
    private ViewFlipper vs_trans;

    /**
     * 无效的设备
     */
    private ViewStub vs_Invalid;

    /**
     * 串口设备
     */
    private ViewStub vs_Serial;

    /**
     * TCPServer设备
     */
    private ViewStub vs_tcpserver;

    /**
     * TCP设备
     */
    private ViewStub vs_tcp;

    /**
     * 通讯方式
     */
    private NiceSpinner sp_trans;


    /**
     * 保存
     */
    private Button bntSaveConfig;

    /**
     * 是否有效
     */
    private boolean isValid;

    /**
     * 串口布局是否已加载
     */
    private boolean isInflatedSerial;

    /**
     * TCP布局是否已加载
     */
    private boolean isInflatedTCP;

    /**
     * TCPServer布局是否已加载
     */
    private boolean isInflatedTCPServer;


    /**
     * TCPServer、TCP的Ip地址输入框
     */
    private EditText editTextip;

    /**
     * TCPServer、TCP的port端口输入框
     */
    private EditText editTextport;

    /**
     * TCPServer布局
     */
    private View tcpServerView;

    /**
     * TCP布局
     */
    private View tcpView;

    /**
     * 串口名称
     */
    private NiceSpinner spSerialName;

    /**
     * 串口波特率
     */
    private NiceSpinner spBaudrate;

    /**
     * 串口类型
     */
    private NiceSpinner sptrans_serialtype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kg1_device);
        // Registers the screen with ActivityManager; the back row later removes it through
        // endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.kg1_device_setting), false, false);
        // initView must run before initData, because initData calls setSelectedIndex on sp_trans,
        // which initView looks up.
        initView();
        initData();
    }

    /**
     * 初始化TCPServer
     */
    private void initTcpServer() {
        // A ViewStub can be inflated only once, since it removes itself from its parent.
        // isInflatedTCPServer guards against a second call.
        View view = vs_tcpserver.inflate();
        // The inflated view is kept so bindTcpFields can point the shared fields back at this page
        // when the user returns to TCP server.
        tcpServerView = view;
        isInflatedTCPServer = true;
        editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) view.findViewById(R.id.et_trans_port);
    }

    /**
     * 初始化TCP
     */
    private void initTcp() {
        View view = vs_tcp.inflate();
        tcpView = view;
        isInflatedTCP = true;
        // editTextip and editTextport are shared with TCPServer, so they point at whichever TCP
        // layout was selected last.
        editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) view.findViewById(R.id.et_trans_port);
    }



    /**
     * 绑定当前TCP布局的输入框
     */
    private void bindTcpFields(View view) {
        // Both TCP pages use the same ids, so the view passed in decides which page's fields later
        // reads and writes reach. Without this rebinding, a switch back to an inflated page would
        // fill and save the other page's fields.
        editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) view.findViewById(R.id.et_trans_port);
    }

    /**
     * 初始化TPCServer、TCP
     */
    private void initTcpData() {

        // Both TCP modes read the same stored record as the serial mode. Its device string is
        // shown as the IP and its baud rate as the port. For example, if a serial device was last
        // saved at 9600, choosing TCP shows that device string as the IP and 9600 as the port.
        DeviceConnection kg1Serial = ConfigUtil.getInstance().getKG1Serial();
        if (null != editTextip) {
            editTextip.setText(kg1Serial.getDevice());
        }

        if (null != editTextport) {
            editTextport.setText(String.valueOf(kg1Serial.getBaudrate()));
        }
    }


    /**
     * 初始化界面
     */
    private void initView() {
        // Every stub starts uninflated, so the first selection of each page inflates it.
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_kg1_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_kg1_device);

        vs_tcpserver = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_kg1_device);

        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_kg1_device);

        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_kg1_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);

        // Spinner positions follow the order of DeviceTransEnum.toArray(). fromInt(position) maps
        // a position back to a value and initData selects by getType(), so each enum's type must
        // equal its array position.
        String[] values = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(position);
                switch (transEnum) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // This runs on every selection, not only the first, so returning to the
                        // serial page reloads the stored values and drops unsaved edits.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCPServer) {
                            initTcpServer();
                        } else {
                            bindTcpFields(tcpServerView);
                        }
                        // As with the serial page, each switch to TCP server reloads the stored
                        // record into the freshly bound fields.
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP) {
                            initTcp();
                        } else {
                            bindTcpFields(tcpView);
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    default:
                        // Calling setVisibility(VISIBLE) on a ViewStub inflates it. isValid
                        // becomes false, so the save button refuses to store this transport.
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

        // The save button and the back row share this activity's onClick, which tells them apart
        // by view id.
        bntSaveConfig = (Button) findViewById(R.id.btn_save_kg1_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_back);
        ll.setOnClickListener(this);
    }


    /**
     * 初始化串口
     */
    private void initSerial() {
        // After inflation the three spinners live inside the inflated view, so they are looked up
        // there rather than on the activity.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        sptrans_serialtype = (NiceSpinner) view.findViewById(R.id.sp_trans_serialtype);

        // The serial type is later saved as the selected position in this list, so stored types
        // are indices into getSerialTypes().
        String[] serialTypeValues = SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter<String> adaptertrans = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, serialTypeValues);
        sptrans_serialtype.setAdapter(adaptertrans);
        String[] values = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
        spSerialName.setAdapter(adapter);

        String[] baudrateValues1 = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapterBaudrate = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudrateValues1);
        spBaudrate.setAdapter(adapterBaudrate);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        DeviceTransEnum kg1Trans = ConfigUtil.getInstance().getKG1Trans();
        // The stored transport's type is used directly as the spinner position. The selection
        // listener then shows the matching page.
        sp_trans.setSelectedIndex(kg1Trans.getType());
    }

    /**
     * 初始化串口数据
     */
    private void initSerialData() {
        DeviceConnection kg1Serial = ConfigUtil.getInstance().getKG1Serial();
        // The stored type is applied as a position, which matches how onClick saves it through
        // getSelectedIndex.
        int type = kg1Serial.getType();
        if (null != sptrans_serialtype) {
            sptrans_serialtype.setSelectedIndex(type);
        }

        String deviceName = kg1Serial.getDevice();
        String[] deviceNames = SerialDeviceUtil.getDevice();
        // Position 0 is the fallback when the stored name is null or not in the current device
        // list. In that case the first device appears selected and would be saved on the next
        // save.
        int position = 0;
        for (int i = 0; i < deviceNames.length; ++i) {
            if (deviceName != null && deviceName.equals(deviceNames[i])) {
                position = i;
                break;
            }
        }
        if (null != spSerialName) {
            spSerialName.setSelectedIndex(position);
        }

        int baudrateIndex = 0;
        // The stored int is turned to text and matched against the baud rate list. For example,
        // 9600 selects the "9600" entry if the list has one; otherwise index 0 is chosen.
        String baudrate = String.valueOf(kg1Serial.getBaudrate());
        String[] baudrateValues = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < baudrateValues.length; ++i) {
            if (baudrate != null && baudrate.equals(baudrateValues[i])) {
                baudrateIndex = i;
                break;
            }
        }
        if (null != spBaudrate) {
            spBaudrate.setSelectedIndex(baudrateIndex);
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_kg1_device:
                try {
                    // isValid comes from the last spinner selection, so a transport that fell into
                    // the default branch can never be saved.
                    if (!isValid) {
                        ToastUtil.showMsg("通讯地址无效无法保存");
                        return;
                    }
                    DeviceTransEnum transEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                    switch (transEnum) {
                        // CLOSE writes no connection values; only the transport is stored below.
                        case CLOSE:
                            vs_trans.setVisibility(View.VISIBLE);
                            vs_trans.setDisplayedChild(0);
                            isValid = true;
                            ToastUtil.showMsg("已关闭");
                            break;
                        case SerialPort:
                            // If the serial page was never inflated, the save returns without a
                            // message, and neither the transport nor the server is updated.
                            if (null == spSerialName || null == spBaudrate | null == sptrans_serialtype) {
                                return;
                            }
                            String device = spSerialName.getText().toString();
                            String baudrate = spBaudrate.getText().toString();
                            // The type is saved as a list position, the same form initSerialData
                            // reads back.
                            int serialtype = sptrans_serialtype.getSelectedIndex();
                            if (TextUtils.isEmpty(device)) {
                                ToastUtil.showMsg("串口内容不能为空");
                                return;
                            } else if (TextUtils.isEmpty(baudrate)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            // A non-numeric baud rate makes parseInt throw. The outer catch
                            // shows a failure message, nothing is saved and the transport stays
                            // unchanged.
                            ConfigUtil.getInstance().setKG1Serial(device, Integer.parseInt(baudrate), serialtype);
                            ToastUtil.showMsg("保存成功！");
                            break;
                        case TCPSERVER:
                            if (null == editTextip || null == editTextport) {
                                return;
                            }
                            String deviceip = editTextip.getText().toString();
                            String deviceport = editTextport.getText().toString();
                            if (TextUtils.isEmpty(deviceip)) {
                                ToastUtil.showMsg("IP内容不能为空");
                                return;
                            } else if (TextUtils.isEmpty(deviceport)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }

                            // The IP goes into the device slot and the port into the baud rate
                            // slot, with type 0, overwriting any saved serial settings. A
                            // non-numeric port makes parseInt throw, which ends in the failure
                            // message below.
                            ConfigUtil.getInstance().setKG1Serial(deviceip, Integer.parseInt(deviceport), 0);
                            ToastUtil.showMsg("保存成功！");
                            break;
                        case TCP:
                            if (null == editTextip || null == editTextport) {
                                return;
                            }
                            String tcpdeviceip = editTextip.getText().toString();
                            String tcpdeviceport = editTextport.getText().toString();
                            if (TextUtils.isEmpty(tcpdeviceip)) {
                                ToastUtil.showMsg("IP内容不能为空");
                                return;
                            } else if (TextUtils.isEmpty(tcpdeviceport)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }

                            // Same storage layout as TCP server: IP as the device, port as the
                            // baud rate, type 0.
                            ConfigUtil.getInstance().setKG1Serial(tcpdeviceip, Integer.parseInt(tcpdeviceport), 0);
                            ToastUtil.showMsg("保存成功！");
                            break;
                        default:
                            break;
                    }
                    // This is reached only when the case did not return early. Each empty-field or
                    // missing-view return therefore leaves both the stored transport and the
                    // running server untouched.
                    ConfigUtil.getInstance().setKG1Trans(transEnum);
                    // This is called only after the connection and transport are both stored, so
                    // the restart reads the new values.
                    CanBus.Instance().getSsm().initKG1Server();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showMsg("保存失败");
                }
                break;
            case R.id.ll_back:
                // Ends the activity through ActivityManager, balancing the pushStack call in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }



}
