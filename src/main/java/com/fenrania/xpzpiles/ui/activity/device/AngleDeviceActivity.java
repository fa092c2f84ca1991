/*
 * Lets the user view and edit the stored settings of the angle device: its type, active mode,
 * address and transport (closed, serial port, CAN or TCP). onCreate looks up the views, then
 * initData copies values from the ConfigUtil singleton into them. Choosing a transport in sp_trans
 * inflates that transport's ViewStub on first use, fills it from the stored connection and flips
 * the ViewFlipper to its page, setting isValid as it goes. The save button runs onClick, which
 * checks the chosen transport's fields and whether the connection is occupied. It then writes the
 * connection and the common settings to ConfigUtil and finally calls initInclinationServer on the
 * bus manager.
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
import android.widget.TextView;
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
 * Acts as its own click listener; onClick tells the save button and the back area apart by view
 * id.
 */
public class AngleDeviceActivity extends TitledActivity implements View.OnClickListener {

    private final static String TAG = "AngleDeviceActivity";
    private Button bntSaveConfig;

    /**
     * Flipper pages by index: 0 closed, 1 serial, 2 CAN, 3 TCP, 4 invalid. The setDisplayedChild
     * calls in onItemSelected depend on this child order.
     */
    private ViewFlipper vs_trans;
    //通讯方式
    private ViewStub vs_Serial, vs_Can, vs_tcp, vs_Invalid;
    /**
     * Set only once initSerial has inflated the serial stub, so they are null until serial is
     * first selected.
     */
    private NiceSpinner spSerialName, spBaudrate, sptrans_serialtype;
    /**
     * Set by initTcp; the TCP page stores the IP in the connection's device field and the port in
     * its baudrate field.
     */
    private EditText editTextip, editTextport;
    /**
     * Set by initCan; shows either the CAN bus connection or a prompt to open the CAN driver.
     */
    private TextView tvCanParam;

    private NiceSpinner sp_type, sp_trans, sp_active;
    private EditText et_address;
    private LinearLayout linearLayoutActive;

    /**
     * Updated on each transport selection and false only in the unrecognized-transport case; the
     * save handler refuses to save while it is false.
     */
    private boolean isValid;

    /**
     * Each flag guards a single inflate() call, because a ViewStub replaces itself when inflated
     * and a second inflate() on it throws.
     */
    private boolean isInflatedSerial, isInflatedCan, isInflatedTCP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle_device);
        // Registering here lets the back handler close the screen through
        // ActivityManager.endActivity.
        ActivityManager.getInstance().pushStack(this);

        setTitle(true, getResources().getString(R.string.angle_device_setting), false, false);
        // initView must come first, because initData writes into the spinners and the address
        // field that initView looks up.
        initView();
        initData();
    }

    private void initView(){

        isInflatedSerial = false;
        isInflatedCan = false;
        et_address = (EditText) findViewById(R.id.et_address_angle_device);
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_angle_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_angle_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_angle_device);
        vs_Can = (ViewStub) findViewById(R.id.viewstub_trans_can_angle_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_angle_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] sp_transNames = DeviceTransEnum.toArray();

        linearLayoutActive = (LinearLayout) findViewById(R.id.device_active);
        // The active-mode row stays hidden, but sp_active is still loaded in initData and saved in
        // onClick.
        linearLayoutActive.setVisibility(View.GONE);

        // Spinner positions follow the order of DeviceTransEnum.toArray(), and fromInt(position)
        // depends on that order to map a position back to a transport.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, sp_transNames);
        sp_trans.setAdapter(adapter);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum deviceTrans = DeviceTransEnum.fromInt(position);
                switch (deviceTrans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The stub is inflated only the first time serial is picked; later
                        // selections reuse the views it created.
                        if (!isInflatedSerial) {
                            initSerial();
                        }

                        // Runs on every selection, so leaving the page and coming back resets it
                        // to the stored values and discards unsaved edits.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case CAN:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedCan){
                            initCan();
                        }
                        // The CAN text is refreshed each time, so it follows the current CAN
                        // transport setting.
                        initCanData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;

                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP) {
                            initTcp();
                        }

                        initTcpData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it on first use, so the invalid page
                        // exists before the flipper shows child 4.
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

        //保存按钮
        bntSaveConfig = (Button) findViewById(R.id.btn_save_angle_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_angle_device);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_angle_device);

        (findViewById(R.id.ll_back)).setOnClickListener(this);

    }

    /**
     * Called at most once through the isInflatedTCP guard in onItemSelected.
     */
    private void initTcp() {
        View inflated = vs_tcp.inflate();
        isInflatedTCP = true;

        editTextip = (EditText) inflated.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) inflated.findViewById(R.id.et_trans_port);
    }

    /**
     * Reads the same angle connection record as the serial page, so a saved serial device name or
     * baud rate appears here as IP and port.
     */
    private void initTcpData() {
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getAngleSerial();
        editTextip.setText(deviceConnection.getDevice());
        editTextport.setText(String.valueOf(deviceConnection.getBaudrate()));
    }

    private void initData(){
        int type = ConfigUtil.getInstance().getAngleType();
        sp_type.setSelectedIndex(type);

        DeviceActiveEnum active = ConfigUtil.getInstance().getAngleActive();
        sp_active.setSelectedIndex(active.getIndex());

        int address = ConfigUtil.getInstance().getAngleAddress();
        et_address.setText(String.valueOf(address));

        DeviceTransEnum trans = ConfigUtil.getInstance().getAngleTrans();
        // The stored enum's getType() is used as the spinner position, which is the reverse of the
        // fromInt(position) lookup used on selection and on save.
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initSerial() {
        View inflated = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = (NiceSpinner) inflated.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) inflated.findViewById(R.id.sp_trans_baudreate);
        sptrans_serialtype = (NiceSpinner) inflated.findViewById(R.id.sp_trans_serialtype);

        // Each spinner lists its values in the order returned by the utility, and initSerialData
        // later searches those same arrays for the index to select.
        String[] serialTpye= SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter adapterType = new ArrayAdapter(this, android.R.layout.simple_list_item_1, serialTpye);
        sptrans_serialtype.setAdapter(adapterType);

        String[] serialName = SerialDeviceUtil.getDevice();
        ArrayAdapter adapterSerialName = new ArrayAdapter(this, android.R.layout.simple_list_item_1, serialName);
        spSerialName.setAdapter(adapterSerialName);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter adapterBaudrates = new ArrayAdapter(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(adapterBaudrates);
    }

    private void initSerialData() {
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getAngleSerial();
        int type = deviceConnection.getType();
        sptrans_serialtype.setSelectedIndex(type);

        // The stored device name is searched for in the current device list, and the first entry
        // (index 0) is kept if it is not found.
        String devId = deviceConnection.getDevice();
        int devIndex = 0;

        String[] devs = SerialDeviceUtil.getDevice();
        for (int i = 0; i < devs.length; i++) {
            if (devId.equals(devs[i])) {
                devIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(devIndex);

        // The stored baud rate is an int, so it is turned into a string before comparing. For
        // example, 9600 with a list of "4800", "9600", "115200" selects index 1.
        String baud = String.valueOf(deviceConnection.getBaudrate());
        int baudIndex = 0;
        String[] bauds = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < bauds.length; i++) {
            if (baud.equals(bauds[i])) {
                baudIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudIndex);
    }

    private void initCan() {
        View inflated = vs_Can.inflate();
        isInflatedCan = true;

        tvCanParam = (TextView) inflated.findViewById(R.id.tv_param_can);


    }

    private void initCanData() {
        // Any CAN transport setting other than CLOSE counts as open. Only then is the CAN bus
        // connection's toString() shown; otherwise the text asks the user to open the CAN driver
        // first.
        boolean isOpen = (ConfigUtil.getInstance().getCanTrans() == DeviceTransEnum.CLOSE) ? false : true;
        if (isOpen) {
            DeviceConnection canConfig = ConfigUtil.getInstance().getCanSerial();
            tvCanParam.setText(canConfig.toString());
        } else {
            tvCanParam.setText("请先打开CAN驱动,否则无法打开");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_angle_device:
                // Every failed check returns before any setter runs, so a rejected save leaves all
                // stored settings unchanged.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                String address = et_address.getText().toString();
                if(TextUtils.isEmpty(address)){
                    ToastUtil.showMsg("地址不能为空");
                    return;
                }

                // The transport is read from the spinner's current index, not from the page the
                // flipper shows.
                DeviceTransEnum deviceTrans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (deviceTrans) {
                    case SerialPort:
                        String device = spSerialName.getText().toString();
                        String baudrate = spBaudrate.getText().toString();
                        if(TextUtils.isEmpty(device)){
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }

                        if(TextUtils.isEmpty(baudrate)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The serial type is stored as the raw spinner index, which initSerialData
                        // reads back as a position.
                        int type = sptrans_serialtype.getSelectedIndex();

                        int rate = Integer.parseInt(baudrate);
                        //检测通讯是否被占用

                        String tag = Generator.encodeAddress(device,rate);

                        if (CanBus.Instance().getSsm().isOccuption(tag, "INCLINATION")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setAngleSerial(device, rate, type);
                        ToastUtil.showMsg("保存成功!");

                        break;

                    case TCP:
                        String ip = editTextip.getText().toString();
                        String port = editTextport.getText().toString();

                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }

                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // Unlike the serial branch, a port that is not a number is caught here and
                        // reported instead of being thrown.
                        int portInt;
                        try {
                            portInt = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // TCP reuses the angle connection record: the IP goes into the device
                        // field, the port into the baudrate field, and the type is fixed at 1.
                        ConfigUtil.getInstance().setAngleSerial(ip, portInt, 1);
                        ToastUtil.showMsg("保存成功！");

                        break;
                    case CAN:
                        boolean isOpen = (ConfigUtil.getInstance().getCanTrans() == DeviceTransEnum.CLOSE) ? false : true;
                        if (!isOpen) {
                            ToastUtil.showMsg("请先打开CAN通道");
                            return;
                        }

                        // CAN has no inputs of its own. The CAN bus's stored device and baud rate
                        // are checked for occupancy and then copied into the angle record.
                        DeviceConnection devconnect = ConfigUtil.getInstance().getCanSerial();
                        String taga = Generator.encodeAddress(devconnect.getDevice(), devconnect.getBaudrate());

                        if(CanBus.Instance().getSsm().isOccuption(taga, "INCLINATION")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setAngleSerial(devconnect.getDevice(),devconnect.getBaudrate(), 1);
                        ToastUtil.showMsg("保存成功!");



                        break;
                    // CLOSE writes no connection but still goes on to save the common settings
                    // below.
                    default:
                        break;

                }

                //其他配置
                int t = sp_type.getSelectedIndex();
                int m = sp_active.getSelectedIndex();
                ConfigUtil.getInstance().setAngleType(t);
                // The address is saved as the typed text; only emptiness was checked above.
                ConfigUtil.getInstance().setAngleAddress(address);
                ConfigUtil.getInstance().setAngleActive(m);
                ConfigUtil.getInstance().setAngleTrans(deviceTrans);
                // Called last, after every setting for this save has been written.
                CanBus.Instance().getSsm().initInclinationServer();

                break;

            case R.id.ll_back:
                // Closes the screen through ActivityManager, the same manager it was pushed onto
                // in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;

        }
    }
}
