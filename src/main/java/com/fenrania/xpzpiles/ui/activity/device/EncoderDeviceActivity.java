/*
 * Lets the user view and edit the stored encoder configuration (device type, active mode, bus
 * address and one transport: closed, serial port, TCP server or TCP) and saves it back through
 * ConfigUtil. onCreate builds the views in initView, then loads saved values in initData. Picking
 * a transport in sp_trans switches the ViewFlipper page, inflating that page's ViewStub the first
 * time and filling its fields from the stored connection. The inflate flags, the shared
 * editTextip/editTextport pair and isValid are state the listener leaves for onClick, which checks
 * the selected transport's fields, rejects an address already taken on the bus, writes the config
 * and restarts the encoder server.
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
 * 编码器设备配置
 **/

public class EncoderDeviceActivity extends TitledActivity implements View.OnClickListener{
    private static final String TAG = "EncoderDeviceActivity";

    /**
     * Pages are addressed by position: 0 closed, 1 serial, 2 TCP server, 3 TCP, 4 invalid. An
     * inflated ViewStub takes its stub's place in the parent, so these positions still hold after
     * inflation.
     */
    private ViewFlipper vs_trans;
    /**
     * vs_Invalid is only made visible by the listener's default branch; the other three stubs are
     * inflated on first use.
     */
    private ViewStub vs_Serial, vs_tcp, vs_tcpServer, vs_Invalid;
    private NiceSpinner sp_type, sp_active;
    private NiceSpinner sp_trans;

    //串口
    private NiceSpinner spSerialName, spBaudrate;
    /**
     * Its selected index is stored as the serial-type argument of setEncoderSerial when a serial
     * transport is saved.
     */
    private NiceSpinner sptrans_serialtype;

    // tcp / tcp server
    private EditText editTextip;
    /**
     * These point at the fields of whichever TCP page was selected last; onClick reads them, so
     * they are reassigned on every switch between TCP and TCP server.
     */
    private EditText editTextport;

    //spinner和viewstub是否初始化了
    private boolean isInflatedSerial;
    private boolean isInflatedTCP;
    private boolean isInflatedTCPServer;

    /**
     * True when the selected transport is one of the four handled kinds; onClick refuses to save
     * while it is false.
     */
    private boolean isValid;
    private Button bntSaveConfig;
    private EditText et_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encoder_device);
        // Registered here so that the back control can close this screen through
        // ActivityManager.endActivity.
        ActivityManager.getInstance().pushStack(this);
        //标题栏
        setTitle(true, getResources().getString(R.string.encoder_device_setting), false, false);

        // initView must run first, because initData writes into the spinners and EditText it looks
        // up.
        initView();
        initData();
    }

    /**
     * The TCP server and TCP layouts use the same ids. Whichever layout was chosen last sets
     * editTextip and editTextport.
     */
    private void initTcpServer() {
        View view = vs_tcpServer.inflate();
        isInflatedTCPServer = true;
        editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initTcp() {
        View view = vs_tcp.inflate();
        isInflatedTCP = true;
        editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) view.findViewById(R.id.et_trans_port);
    }

    /**
     * TCP connections use the same stored slot as serial ones: getDevice holds the IP and
     * getBaudrate the port, which matches onClick saving them with setEncoderSerial(ip, port, 1).
     * editTextip/editTextport must already point at the displayed page.
     */
    private void initTcpData(){
        DeviceConnection encoderTCP = ConfigUtil.getInstance().getEncoderSerial();
        editTextip.setText(encoderTCP.getDevice());
        editTextport.setText(encoderTCP.getBaudrate()+"");
    }

    private void initView() {
        // All three pages start uninflated, so the first selection of each transport inflates its
        // stub.
        isInflatedSerial = false;
        isInflatedTCP = false;
        isInflatedTCPServer = false;

        et_address = (EditText)findViewById(R.id.et_address_encoder);

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_encoder_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_encoder_device);
        vs_tcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_encoder_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_encoder_device);
        vs_Invalid = (ViewStub)findViewById(R.id.viewstub_trans_invalid_encoder_device);

        sp_trans = (NiceSpinner)findViewById(R.id.sp_trans);
        // Spinner positions follow the order of DeviceTransEnum.toArray, and the listener maps a
        // position back with fromInt(i), so the two orders must agree.
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapter1);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(i);
                switch (deviceTransEnum) {
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The page is inflated once, but stored values are reloaded on every
                        // selection, so returning to the page shows the saved config and discards
                        // unsaved edits.
                        if(!isInflatedSerial){
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTCPServer){
                            initTcpServer();
                        } else {
                            // The page is already inflated, so the shared fields are pointed back
                            // at child 2, since choosing TCP in between would have aimed them at
                            // the TCP page.
                            editTextip = (EditText) vs_trans.getChildAt(2).findViewById(R.id.et_trans_ip);
                            editTextport = (EditText) vs_trans.getChildAt(2).findViewById(R.id.et_trans_port);
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTCP){
                            initTcp();
                        } else {
                            // Same as the TCP server branch, but the fields are taken from child
                            // 3.
                            editTextip = (EditText) vs_trans.getChildAt(3).findViewById(R.id.et_trans_ip);
                            editTextport = (EditText) vs_trans.getChildAt(3).findViewById(R.id.et_trans_port);
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    // Any transport value without its own page shows the invalid page and blocks
                    // saving.
                    default:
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_encoder_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_encoder);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_encoder);

        LinearLayout llback = (LinearLayout)findViewById(R.id.ll_back);
        llback.setOnClickListener(this);
    }

    /**
     * The spinners are filled from the SerialDeviceUtil lists; initSerialData maps stored values
     * back to positions in these same lists.
     */
    private void initSerial(){
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner)view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner)view.findViewById(R.id.sp_trans_baudreate);
        String[] names = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        spSerialName.setAdapter(adapter1);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(adapter2);

        // 初始化串口类型
        sptrans_serialtype = (NiceSpinner)view.findViewById(R.id.sp_trans_serialtype);
        String[] serialtypeItems = SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, serialtypeItems);
        sptrans_serialtype.setAdapter(adapter3);
    }

    private void initData() {
        int type = ConfigUtil.getInstance().getEncoderType();
        // The stored type and active index are used directly as spinner positions, so they must be
        // within each spinner's item range.
        sp_type.setSelectedIndex(type);
        DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
        sp_active.setSelectedIndex(active.getIndex());

        DeviceTransEnum encoderTrans = ConfigUtil.getInstance().getEncoderTrans();
        // getType is used as a spinner position, so it must follow the order of
        // DeviceTransEnum.toArray.
        sp_trans.setSelectedIndex(encoderTrans.getType());

        int nAddress = ConfigUtil.getInstance().getEncoderAddress();
        et_address.setText(String.valueOf(nAddress));
    }

    /**
     * initSerial must have run first, because this writes into the three spinners it creates.
     */
    private void initSerialData(){
        DeviceConnection encoderSerial = ConfigUtil.getInstance().getEncoderSerial();
        int nSerialType = encoderSerial.getType();
        sptrans_serialtype.setSelectedIndex(nSerialType);
        String sname = encoderSerial.getDevice();
        String[] names = SerialDeviceUtil.getDevice();
        // When the stored device is not in the current list, this falls back to the first entry
        // (index 0); the baud-rate lookup below works the same way.
        int index1 = 0;
        for(int i=0; i<names.length; i++){
            if(sname.equals(names[i])){
                index1 = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(index1);
        // The stored baud rate is compared as text, so for example 9600 becomes "9600" and matches
        // the list entry with that exact string.
        String baudrate = String.valueOf(encoderSerial.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        int index2 = 0;
        for(int i=0; i<baudrates.length; i++){
            if(baudrate.equals(baudrates[i])){
                index2 = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index2);
    }

    @Override
    public void onClick(View view) {
        String nNumber;
        String nAddress;
        String sName;

        switch (view.getId()){
            case R.id.btn_save_encoder_device:
                // isValid reflects the last transport selection; an unhandled transport stops the
                // save before any value is written.
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The spinner position is read again here, and it decides which branch validates
                // and writes the fields.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case SerialPort:
                        sName = spSerialName.getText().toString();
                        nNumber = spBaudrate.getText().toString();
                        nAddress = et_address.getText().toString();

                        if(TextUtils.isEmpty(sName)){
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(nNumber)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(nAddress)){
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }

                        // The occupancy key is built from port name and baud rate; the TCP
                        // branches build it the same way from IP and port.
                        String newAddress = Generator.encodeAddress(sName, Integer.parseInt(nNumber));
                        //相同地址检查
                        if(CanBus.Instance().getSsm().isOccuption(newAddress, "ENCODER")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        int type = sp_type.getSelectedIndex();
                        int active = sp_active.getSelectedIndex();
                        int stype = sptrans_serialtype.getSelectedIndex();
                        int nbaudrate = Integer.parseInt(nNumber);
                        // All four writes happen only after every check above has passed, so a
                        // rejected save leaves the stored config untouched.
                        ConfigUtil.getInstance().setEncoderSerial(sName, nbaudrate, stype);
                        ConfigUtil.getInstance().setEncoderType(type);
                        ConfigUtil.getInstance().setEncoderAddress(nAddress);
                        ConfigUtil.getInstance().setEncoderActive(active);
                        ToastUtil.showMsg("保存成功");
                        break;
                    case TCPSERVER:
                        String nIP1 = editTextip.getText().toString();
                        String nPort1 = editTextport.getText().toString();
                        String nADDRESS1 = et_address.getText().toString();

                        if(TextUtils.isEmpty(nIP1)){
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(nPort1)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(nADDRESS1)){
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }
                        // The port is typed by hand, so non-numeric text is caught here and
                        // reported instead of stopping the save with an exception.
                        int baudrate1;
                        try {
                            baudrate1 = Integer.parseInt(nPort1);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }

                        String newAddress1 = Generator.encodeAddress(nIP1, baudrate1);
                        //相同地址检查
                        if(CanBus.Instance().getSsm().isOccuption(newAddress1, "ENCODER")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        int type1 = sp_type.getSelectedIndex();
                        int active1 = sp_active.getSelectedIndex();

                        // The third argument fills the serial-type slot; both TCP branches always
                        // store 1 there.
                        ConfigUtil.getInstance().setEncoderSerial(nIP1, baudrate1, 1);
                        ConfigUtil.getInstance().setEncoderType(type1);
                        ConfigUtil.getInstance().setEncoderAddress(nADDRESS1);
                        ConfigUtil.getInstance().setEncoderActive(active1);
                        ToastUtil.showMsg("保存成功");
                        break;
                    case TCP:
                        String nIP = editTextip.getText().toString();
                        String nPort = editTextport.getText().toString();
                        String nADDRESS = et_address.getText().toString();

                        if(TextUtils.isEmpty(nIP)){
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(nPort)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(nADDRESS)){
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }
                        int baudrate;
                        try {
                            baudrate = Integer.parseInt(nPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }

                        String newAddress2 = Generator.encodeAddress(nIP, baudrate);
                        //相同地址检查
                        if(CanBus.Instance().getSsm().isOccuption(newAddress2, "ENCODER")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        int type2 = sp_type.getSelectedIndex();
                        int actived = sp_active.getSelectedIndex();
                        // Same write sequence as the TCP server branch, with the IP and port from
                        // the TCP page.
                        ConfigUtil.getInstance().setEncoderSerial(nIP, baudrate, 1);
                        ConfigUtil.getInstance().setEncoderType(type2);
                        ConfigUtil.getInstance().setEncoderAddress(nADDRESS);
                        ConfigUtil.getInstance().setEncoderActive(actived);
                        ToastUtil.showMsg("保存成功");
                        break;
                    // CLOSE saves no connection, type, address or active fields, but it still
                    // reaches the transport save below.
                    default:
                        break;
                }
                // Every branch that did not return reaches this point, so each completed save
                // stores the transport and re-initializes the encoder server, CLOSE included.
                ConfigUtil.getInstance().setEncoderTrans(trans);
                CanBus.Instance().getSsm().initEncoderServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Closes this screen through the same ActivityManager stack it was pushed onto in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
