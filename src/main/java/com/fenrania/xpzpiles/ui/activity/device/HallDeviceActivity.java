/*
 * Settings screen that picks how the hall device talks (closed, serial port, TCP server or TCP
 * client) and stores that choice and its connection values in ConfigUtil. onCreate builds the
 * views, then initData points the transport spinner at the stored transport. The spinner's
 * selection listener inflates the matching ViewStub inside the ViewFlipper on first use, refills
 * it from the stored connection and flips to it. The inflation flags, isValid and the
 * editTextip/editTextport pair are shared state: the pair is re-pointed at whichever TCP panel is
 * showing. onClick checks the fields of the chosen transport, saves them and the transport, then
 * calls initHallServer.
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
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class HallDeviceActivity extends TitledActivity implements View.OnClickListener {
    private NiceSpinner sp_trans;
    private ViewFlipper vs_trans;
    private NiceSpinner sptrans_serialtype;

    private ViewStub vs_Serial;
    private NiceSpinner spSerialPort;
    private NiceSpinner spSerialBaudreate;

    private ViewStub vs_tcp;
    private ViewStub vs_tcpserver;
    private EditText editTextip;
    private EditText editTextport;
    private ViewStub vs_Invalid;

    /**
     * Each flag records that its ViewStub has been inflated, because a ViewStub can be inflated
     * only once and a second inflate() throws IllegalStateException.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTCP;
    private boolean isInflatedTCPServer;
    private Button bntSaveConfig;
    /**
     * Set by the selection listener; false only when the selected position maps to no known
     * transport, and save refuses to run while it is false.
     */
    private boolean isValid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.hall_device_setting),
                false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;
        // The flipper's children are indexed 0 to 4 below as close, serial, TCP server, TCP and
        // invalid, so the layout must keep that order.
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_hall_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_hall_device);
        vs_tcpserver = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_hall_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_hall_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_hall_device);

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
                // The spinner position doubles as the transport's type number, so the order of
                // DeviceTransEnum.toArray() must match fromInt; initData relies on the same
                // mapping in reverse.
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(position);
                switch (deviceTransEnum) {
                    case CLOSE: {
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                    }
                    break;
                    case SerialPort: {
                        vs_trans.setVisibility(View.VISIBLE);
                        // The serial panel has its own spinners, so after the first inflation only
                        // its data needs refreshing.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData(); // 更新显示
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                    }
                    break;
                    case TCPSERVER: {
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCPServer) {
                            initTcpServer();
                        } else {
                            bindTcpFields(vs_trans.getChildAt(2));
                        }
                        initTcpData(); // 更新显示
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                    }
                    break;
                    case TCP: {
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP) {
                            initTcp();
                        } else {
                            bindTcpFields(vs_trans.getChildAt(3));
                        }
                        initTcpData(); // 更新显示
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                    }
                    break;
                    default: {
                        // Unlike the other branches, this one makes the invalid stub visible
                        // instead of the flipper.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        isValid = false;
                    }
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bntSaveConfig = (Button) findViewById(R.id.btn_save_hall_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    /**
     * Inflating swaps the stub for the TCP server layout in the flipper and binds the shared IP
     * and port fields to it.
     */
    private void initTcpServer() {
        View view = vs_tcpserver.inflate();
        isInflatedTCPServer = true;
        editTextip = view.findViewById(R.id.et_trans_ip);
        editTextport = view.findViewById(R.id.et_trans_port);
    }
    /**
     * Same as initTcpServer but for the TCP client stub, whose layout uses the same field ids.
     */
    private void initTcp() {
        View view = vs_tcp.inflate();
        isInflatedTCP = true;
        editTextip = view.findViewById(R.id.et_trans_ip);
        editTextport = view.findViewById(R.id.et_trans_port);
    }

    /**
     * Looks up the IP and port fields inside an already inflated TCP panel taken from the flipper.
     */
    private void bindTcpFields(View view) {
        editTextip = view.findViewById(R.id.et_trans_ip);
        editTextport = view.findViewById(R.id.et_trans_port);
    }

    /**
     * TCP settings live in the hall serial record: the device string holds the IP and the baudrate
     * slot holds the port, so a stored 8080 shows as the text "8080". The null checks cover calls
     * before any TCP panel has been inflated.
     */
    private void initTcpData() {
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getHallSerial();
        if (editTextip != null) {
            editTextip.setText(deviceConnection.getDevice());
        }
        if (editTextport != null) {
            editTextport.setText(String.valueOf(deviceConnection.getBaudrate()));
        }
    }

    /**
     * Inflates the serial panel once and fills its three spinners with the available ports,
     * baudrates and serial types.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = view.findViewById(R.id.sp_trans_baudreate);
        String[] serialportDatasets = SerialDeviceUtil.getDevice();
        // 可选串口
        ArrayAdapter<String> serialAdater = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1, serialportDatasets
        );
        spSerialPort.setAdapter(serialAdater);

        String[] serialBaudrateDatasets = SerialDeviceUtil.getBaudrate();
        // 可选波特率
        ArrayAdapter<String> serialBauderateAdater = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1, serialBaudrateDatasets
        );
        spSerialBaudreate.setAdapter(serialBauderateAdater);
        sptrans_serialtype = view.findViewById(R.id.sp_trans_serialtype);
        String[] serialTypeDatasets = SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter<String> serialTypeAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1, serialTypeDatasets
        );
        sptrans_serialtype.setAdapter(serialTypeAdapter);
    }

    private void initData() {
        DeviceTransEnum deviceTransEnum = ConfigUtil.getInstance().getHallTrans();
        // Selects the stored transport by its type number, which equals its spinner position.
        sp_trans.setSelectedIndex(deviceTransEnum.getType());
    }

    /**
     * Restores the stored port and baudrate by finding their positions in the option lists,
     * falling back to position 0 when the stored value is not listed.
     */
    private void initSerialData() {
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getHallSerial();
        String portName = deviceConnection.getDevice();
        // The stored serial type is used directly as a spinner index, matching how save reads it
        // back with getSelectedIndex.
        int serialtype = deviceConnection.getType();
        if (sptrans_serialtype != null) {
            sptrans_serialtype.setSelectedIndex(serialtype);
        }
        int selectPortIndex = 0;
        String[] serialPortNames = SerialDeviceUtil.getDevice();
        for (int i = 0; i < serialPortNames.length; ++i) {
            if (portName.equals(serialPortNames[i])) {
                selectPortIndex = i;
                break;
            }
        }
        if (spSerialPort != null) {
            spSerialPort.setSelectedIndex(selectPortIndex);
        }

        // The baudrate is compared as text: a stored 9600 becomes "9600" and must equal an entry
        // of the baudrate list exactly, otherwise the first entry is selected.
        String baudrate = String.valueOf(deviceConnection.getBaudrate());
        String[] serialBaudrates = SerialDeviceUtil.getBaudrate();
        int selectBaudrateIndex = 0;
        for (int i = 0; i < serialBaudrates.length; ++i) {
            if (baudrate.equals(serialBaudrates[i])) {
                selectBaudrateIndex = i;
                break;
            }
        }
        if (spSerialBaudreate != null) {
            spSerialBaudreate.setSelectedIndex(selectBaudrateIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_hall_device: {
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The transport is read again from the spinner position rather than cached from
                // the listener.
                DeviceTransEnum deviceTransEnum =
                        DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                String ip = null;
                String port = null;
                String baudrate = null;
                switch (deviceTransEnum) {
                    case SerialPort: {
                        port = spSerialPort.getText().toString();
                        baudrate = spSerialBaudreate.getText().toString();
                        // The serial type is saved as a position in the type list, not as its
                        // label.
                        int serialtype = sptrans_serialtype.getSelectedIndex();
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrateInt = Integer.parseInt(baudrate);

                        // 当前通道的占用情况
                        String address = Generator.encodeAddress(port, baudrateInt);
                        if (CanBus.Instance().getSsm().isOccuption(address, "HALL")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // For serial, the port name, numeric baudrate and type index are stored
                        // together as the hall connection.
                        ConfigUtil.getInstance().setHallSerial(port, baudrateInt, serialtype);
                    }
                    break;
                    case TCPSERVER: {
                        ip = editTextip.getText().toString();
                        port = editTextport.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int portInt;
                        try {
                            portInt = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // TCP server values go into the same hall serial record, with the port in
                        // the baudrate slot and type 0; initTcpData reads them back from there.
                        ConfigUtil.getInstance().setHallSerial(ip, portInt, 0);
                    }
                    break;
                    case TCP: {
                        ip = editTextip.getText().toString();
                        port = editTextport.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int portInt;
                        try {
                            portInt = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // The TCP client is stored the same way as the TCP server; only the saved
                        // transport tells the two apart.
                        ConfigUtil.getInstance().setHallSerial(ip, portInt, 0);
                    }
                    break;
                    default:
                        break;
                }
                // Reached for every valid transport, including CLOSE which stores no connection
                // values; the hall server is then started again from the saved config.
                ConfigUtil.getInstance().setHallTrans(deviceTransEnum);
                CanBus.Instance().getSsm().initHallServer();
                ToastUtil.showMsg("保存成功！");
            }
            break;
            case R.id.ll_back: {
                ActivityManager.getInstance().endActivity(this);
            }
        }
    }
}
