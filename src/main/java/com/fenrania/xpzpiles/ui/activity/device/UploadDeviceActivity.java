/*
 * Lets the user choose how data is uploaded, CLOSE or HTTP, and stores the choice through
 * ConfigUtil. A DeviceTransEnum spinner switches a ViewFlipper between a close view, an address
 * and port form inflated on first use, and an invalid placeholder, setting isValid as it goes.
 * Saving checks isValid, checks and stores the HTTP address and port when that mode is chosen,
 * then stores the mode, calls the bus's initUploadServer and shows a success message.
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 数据上传设置
 */

public class UploadDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "UploadDeviceActivity";
    private ViewFlipper vs_trans;
    private ViewStub vs_Http;//TCP对象 
    private ViewStub vs_Invalid;//无效对象

    /**
     * Guards the one-time inflate of the HTTP ViewStub, which cannot be inflated twice.
     */
    private boolean isInflatedHttp;

    private EditText etAddress;
    private EditText etPort;

    private Button bntSaveConfig;
    private NiceSpinner sp_trans;
    /**
     * False only after the default branch has shown the placeholder; the save button refuses then.
     */
    private boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.upload_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedHttp = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_server_device);
        vs_Http = (ViewStub) findViewById(R.id.viewstub_trans_tcp_server_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_server_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] transItems = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transItems);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner lists every DeviceTransEnum entry, but only CLOSE and HTTP have
                // views; any other entry, serial and TCP included, falls to the default branch.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE: {
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper child indices: 0 close, 1 HTTP form, 2 invalid placeholder.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    }
                    case HTTP: {
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedHttp) {
                            initHttp();
                        }
                        // Refills the fields from storage on every HTTP selection, so edits not
                        // yet saved are replaced.
                        initHttpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    }
                    default: {
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_server_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    private void initHttp() {
        View view = vs_Http.inflate();
        isInflatedHttp = true;
        etAddress = (EditText) view.findViewById(R.id.et_trans_ip);
        etPort = (EditText) view.findViewById(R.id.et_trans_port);
    }

    /**
     * The saved upload mode's type number is used directly as the spinner index.
     */
    private void initData() {
        DeviceTransEnum uploadTrans = ConfigUtil.getInstance().getUploadTrans();
        sp_trans.setSelectedIndex(uploadTrans.getType());
    }


    /**
     * The stored upload connection keeps the address in its device field and the port in its
     * baud-rate field, matching how onClick stores them through setUploadSerial.
     */
    private void initHttpData() {
        DeviceConnection uploadSerial = ConfigUtil.getInstance().getUploadSerial();
        etAddress.setText(uploadSerial.getDevice());
        etPort.setText(String.valueOf(uploadSerial.getBaudrate()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                ActivityManager.getInstance().endActivity(this);
                break;
            }
            case R.id.btn_save_server_device: {
	            if(!isValid){
		            ToastUtil.showMsg("通讯地址无效无法保存");
		            break;
	            }
                DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (dte) {
                    case HTTP: {
                        // address and port fields exist only once the HTTP view has been inflated
                        String addressStr = etAddress.getText().toString();
                        if (TextUtils.isEmpty(addressStr)) {
                            ToastUtil.showMsg("地址不可以为空");
                            return;
                        }
                        String portStr = etPort.getText().toString();
                        if (TextUtils.isEmpty(portStr)) {
                            ToastUtil.showMsg("端口不可以为空");
                            return;
                        }
                        int baudrate;
                        try {
                            // The port is parsed into baudrate because setUploadSerial stores it
                            // in the connection's baud-rate field.
                            baudrate = Integer.parseInt(portStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口无效");
                            return;
                        }
                        String address = Generator.encodeAddress(addressStr, baudrate);
                        CanBus.Instance().getSsm().isOccuption(address, "UPLOAD");
                        ConfigUtil.getInstance().setUploadSerial(addressStr, baudrate);
                        break;
                    }
                }
                // Reached for CLOSE and after the HTTP address is stored; failed checks return
                // before this, so they skip storing the mode, the initUploadServer call and the
                // success message.
                ConfigUtil.getInstance().setUploadTrans(dte);
                CanBus.Instance().getSsm().initUploadServer();
                ToastUtil.showMsg("保存成功！");
            }
        }

    }

}
