/*
 * Lets the user choose how the device communicates (CLOSE, serial port, TCP server or TCP) and
 * saves the choice through ConfigUtil. A spinner of DeviceTransEnum entries drives a ViewFlipper:
 * picking an entry inflates the matching ViewStub form the first time, fills it from the stored
 * connection, shows it and sets isValid. The save button then reads the form for the chosen mode,
 * checks it, writes the connection and the mode, and calls the bus's initTransServer. Serial and
 * both TCP modes share one stored DeviceConnection, whose device and baud-rate fields hold the IP
 * and port in the TCP modes.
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 通讯设置
 */

public class TransDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "TransDeviceActivity";
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial;//串口对象
    private ViewStub vs_tcp;//TCP对象 
    private ViewStub vs_Invalid;//无效对象
    private ViewStub vs_tcpServer;//TCPSERVER对象 

    /**
     * True once the serial ViewStub has been inflated; a ViewStub can be inflated only once, so
     * this flag stops a second inflate on later selections.
     */
    private boolean isInflatedSerial;

    private boolean isInflatedTCP;

    private EditText editTextip;
    private EditText editTextport;

    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private Button bntSaveConfig;
    private NiceSpinner sp_trans;
	/**
	 * Set by the spinner listener and false only after the default branch, where the entry has no
	 * form; onClick refuses to save while it is false.
	 */
	private boolean isValid;
	private boolean isInflatedTCPServer;
	private LinearLayout linearLayoutActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.trans_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * Looks up views, fills the mode spinner from DeviceTransEnum.toArray and installs the
     * listener that switches forms; it runs before initData, which selects an entry in this
     * spinner.
     */
    private void initView() {
        isInflatedSerial = false;
        isInflatedTCP = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_trans_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_trans_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_trans_device);
        vs_tcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_trans_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_trans_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] transItems = DeviceTransEnum.toArray();
        linearLayoutActive = (LinearLayout) findViewById(R.id.device_active);
        linearLayoutActive.setVisibility(View.GONE);
		ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transItems);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is turned back into the enum with fromInt, so the order
                // toArray lists entries in and the order fromInt decodes must agree.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE: {
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper child indices are fixed: 0 close, 1 serial, 2 TCP server, 3 TCP,
                        // 4 invalid; an inflated ViewStub takes the stub's place in its parent, so
                        // each index still holds after inflating.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    }
                    case SerialPort: {
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Runs on every serial selection, not just the first, so the spinners are
                        // reset to the stored values each time the user comes back to serial.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    }
                    case TCPSERVER: {
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCPServer) {
                            initTcpServer();
                        }
                        // The fields are looked up again from child 2 because initTcpServer runs
                        // only on the first selection, and a TCP selection since then may have
                        // pointed the fields at the TCP form.
                        editTextip = (EditText) vs_trans.getChildAt(2).findViewById(R.id.et_trans_ip);
                        editTextport = (EditText) vs_trans.getChildAt(2).findViewById(R.id.et_trans_port);
                        initTcpServerData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    }
                    case TCP: {
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP) {
                            initTcp();
                        }
                        editTextip = (EditText) vs_trans.getChildAt(3).findViewById(R.id.et_trans_ip);
                        editTextport = (EditText) vs_trans.getChildAt(3).findViewById(R.id.et_trans_port);
                        // Both TCP modes read the same stored connection, so switching between
                        // them shows the same IP and port.
                        initTcpServerData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    }
                    default: {
                        // Shows the invalid placeholder and clears isValid so the save button
                        // refuses this entry.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        isValid = false;
                        break;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_trans_device);
        bntSaveConfig.setOnClickListener(this);


        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }


    /**
     * Inflates the serial form and fills its two spinners from SerialDeviceUtil's device and
     * baud-rate lists; initSerialData later picks positions in these same lists.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        String[] device = SerialDeviceUtil.getDevice();
		ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, device);
        spSerialName.setAdapter(adapter);
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter badrateadapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudrate);
        spBaudrate.setAdapter(badrateadapter);
    }


    private void initTcpServer() {
        View view = vs_tcpServer.inflate();
        isInflatedTCPServer = true;
        editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initTcp() {
        View view = vs_tcp.inflate();
        isInflatedTCP = true;
        // editTextip and editTextport point at whichever of the TCP or TCP server forms was
        // selected last.
        editTextip = (EditText) view.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) view.findViewById(R.id.et_trans_port);
    }


    /**
     * Used by both TCP modes: the stored connection's device field is shown as the IP and its
     * baud-rate field as the port, matching how onClick stores ip and port through setTransSerial.
     */
    private void initTcpServerData() {
        DeviceConnection transSerial = ConfigUtil.getInstance().getTransSerial();
        editTextip.setText(transSerial.getDevice());
        editTextport.setText(String.valueOf(transSerial.getBaudrate()));
    }

    /**
     * The saved mode's type number is used directly as the spinner index.
     */
    private void initData() {
        DeviceTransEnum transTrans = ConfigUtil.getInstance().getTransTrans();
        sp_trans.setSelectedIndex(transTrans.getType());
    }

    /**
     * Finds the stored device name and baud rate in the lists by linear search and selects them; a
     * value not in a list leaves index 0, the first entry. For example, with a baud-rate list of
     * {"4800", "9600"} and a stored 9600, the string "9600" matches at position 1.
     */
    private void initSerialData() {
        DeviceConnection transSerial = ConfigUtil.getInstance().getTransSerial();
        String device = transSerial.getDevice();
        String[] deviceArray = SerialDeviceUtil.getDevice();
        int index = 0;
        for (int i = 0; i < deviceArray.length; i++) {
            if (device.equals(deviceArray[i])) {
                index = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(index);
        String baudrate = String.valueOf(transSerial.getBaudrate());
        String[] baudrateArray = SerialDeviceUtil.getBaudrate();
        int indexbaudrate = 0;
        for (int i = 0; i < baudrateArray.length; i++) {
            if (baudrate.equals(baudrateArray[i])) {
                indexbaudrate = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(indexbaudrate);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                // ActivityManager ends the activity it was given in onCreate through pushStack.
                ActivityManager.getInstance().endActivity(this);
                break;
            }
            case R.id.btn_save_trans_device: {
	            // isValid reflects the last spinner selection; breaking here skips every save step
	            // below.
	            if(!isValid){
		            ToastUtil.showMsg("通讯地址无效无法保存");
		            break;
	            }
                // The mode is read from the spinner's current index, so it matches the form the
                // user sees.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (dte) {
                    case SerialPort: {
                        // Serial settings are the texts of the selected spinner entries, taken
                        // from the lists built in initSerial.
                        String serialName = spSerialName.getText().toString();
                        String baudrateStr = spBaudrate.getText().toString();
                        int baudrate = Integer.parseInt(baudrateStr);
                        ConfigUtil.getInstance().setTransSerial(serialName, baudrate);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    }
                    case TCPSERVER: {
                        String ip = editTextip.getText().toString();
                        String portStr = editTextport.getText().toString();
                        // Each failed check returns, which also skips setTransTrans and
                        // initTransServer below, so rejected input leaves the stored mode
                        // unchanged and the bus is not reinitialised.
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(portStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int port;
                        try {
                            port = Integer.parseInt(portStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // IP and port are encoded into one address string and checked with the
                        // bus's ssm under the "TRANS" tag; only an address not reported as
                        // occupied is stored.
                        String address = Generator.encodeAddress(ip, port);
                        if (CanBus.Instance().getSsm().isOccuption(address, "TRANS")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        } else {
                            ConfigUtil.getInstance().setTransSerial(ip, port);
                            ToastUtil.showMsg("保存成功！");
                        }
                        break;
                    }
                    case TCP: {
                        // Same checks as TCPSERVER, applied to the fields of the TCP form.
                        String ip = editTextip.getText().toString();
                        String portStr = editTextport.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(portStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int port;
                        try {
                            port = Integer.parseInt(portStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        String address = Generator.encodeAddress(ip, port);
                        if (CanBus.Instance().getSsm().isOccuption(address, "TRANS")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        } else {
                            ConfigUtil.getInstance().setTransSerial(ip, port);
                            ToastUtil.showMsg("保存成功！");
                        }
                        break;
                    }
                }
                // Reached after a successful case or for CLOSE, which stores no fields; the config
                // is written first so that initTransServer runs after both the connection and the
                // mode are stored.
                ConfigUtil.getInstance().setTransTrans(dte);
                CanBus.Instance().getSsm().initTransServer();
            }
        }

    }


}
