/*
 * Lets the user pick and save the radio's connection, either closed or a serial port with device,
 * baudrate and serial type. initView wires the transport spinner and hides the activation row, and
 * initData selects the saved transport. Choosing a transport inflates the serial form once,
 * reloads it from ConfigUtil.getRadioSerial and flips to the matching panel, setting isValid. On
 * save, a serial selection writes device, baudrate and type; then the transport is stored and
 * initRadioServer is called on the CanBus SSM.
 */
package com.fenrania.xpzpiles.ui.activity.device;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
 * 无线电通信配置
 */
public class RadioDeviceActivity extends TitledActivity implements View.OnClickListener
{
    private static final String TAG = RadioDeviceActivity.class.getSimpleName();
    //通信地址
    private NiceSpinner sp_trans;
    //通讯地址serial
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner sptrans_serialtype;

    //通讯地址serial
    private ViewStub vs_Serial;

    //无效通信地址
    private ViewStub vs_Invalid;

    private Button bntSaveConfig;

    //通讯地址切换
    private ViewFlipper vs_trans;

    //设备使能激活隐藏
    private LinearLayout linearLayoutActive;

    /**
     * isInflatedSerial keeps the serial ViewStub from being inflated twice; isValid starts false,
     * so saving is refused until a transport has been chosen.
     */
    private boolean isInflatedSerial;
    private boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_device);
        ActivityManager.getInstance().pushStack(this);

        setTitle(true,getResources().getString(R.string.radio_device_setting),false,false);

        // initView must come first, because initData selects an item in the sp_trans spinner that
        // initView sets up.
        initView();
        initData();
    }

    private void initView()
    {
        isInflatedSerial = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_radio_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_radio_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_radio_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);  //初始化被选中addr的spinner
        String[] transNames = DeviceTransEnum.toArray(); //各通讯方式名称
        linearLayoutActive = (LinearLayout) findViewById(R.id.device_active);
        // The radio has no activation mode, so that row of the shared layout is hidden.
        linearLayoutActive.setVisibility(View.GONE);

        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectIndex, long l)
            {
                // Position maps to the enum through fromInt, and initData selects by getType(), so
                // the adapter's order must follow the type values.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(selectIndex);
                switch (dte)
                {
                    case CLOSE:
                    {
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                    }
                    break;

                    case SerialPort:
                    {
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial)
                        {
                            // Creates the serial spinner fields; initSerialData relies on them
                            // being non-null.
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                    }
                    break;

                    // The flipper here has only three children, 0 closed, 1 serial, 2 invalid, so
                    // TCP and any other value land on the invalid panel and block saving.
                    default:
                    {
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                    }
                    break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_radio_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    private void initSerial()
    {
        View serialView = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) serialView.findViewById(R.id.sp_trans_baudreate);
        sptrans_serialtype = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serialtype);

        String[] deviceServer_transSerial = SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter serialTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceServer_transSerial);
        sptrans_serialtype.setAdapter(serialTypeAdapter);

        String[] sDevice = SerialDeviceUtil.getDevice();
        ArrayAdapter portAdapt = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sDevice);
        spSerialName.setAdapter(portAdapt);

        String[] sBaudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter baudAdapt = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sBaudrate);
        spBaudrate.setAdapter(baudAdapt);
    }

    private void initData()
    {
        DeviceTransEnum radioTrans = ConfigUtil.getInstance().getRadioTrans();
        // Only picks the position; the panel and isValid are set by the item-selected listener.
        sp_trans.setSelectedIndex(radioTrans.getType());
    }

    private void initSerialData()
    {
        DeviceConnection itemInfo = ConfigUtil.getInstance().getRadioSerial();
        int serialtype = itemInfo.getType();
        sptrans_serialtype.setSelectedIndex(serialtype);

        String device = itemInfo.getDevice();
        String[] devices = SerialDeviceUtil.getDevice();
        // A stored device missing from the list leaves the index at 0, so the first port is shown.
        int deviceIndex = 0;
        for(int i=0 ; i< devices.length ; i++)
        {
            if(device.equals(devices[i]))
            {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // Compared as text, for example stored 115200 must equal the entry "115200"; with no match
        // the first entry is selected.
        String baudrate = String.valueOf(itemInfo.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for(int i=0 ; i< baudrates.length ; i++)
        {
            if(baudrate.equals(baudrates[i]))
            {
                baudrateIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_save_radio_device:
            {
                // Refuses the save while the invalid panel is showing, and also if no selection
                // has happened since creation.
                if (!isValid)
                {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (dte)
                {
                    case SerialPort:
                    {
                        // Saves the spinners' displayed strings, with the baudrate text converted
                        // by parseInt.
                        String radioSerialName = spSerialName.getText().toString();
                        String radioSaveBaudrate = spBaudrate.getText().toString();
                        int serialtype = sptrans_serialtype.getSelectedIndex();

                        ConfigUtil.getInstance().setRadioSerial(radioSerialName,Integer.parseInt(radioSaveBaudrate),serialtype);
                        ToastUtil.showMsg("保存成功！");
                    }
                    break;
                    // CLOSE has no fields of its own, so only the transport write below records
                    // it.
                    default:
                        break;
                }
                // Runs for every transport that passed the isValid check, so the radio server is
                // always re-initialised with the transport just stored.
                ConfigUtil.getInstance().setRadioTrans(dte);
                CanBus.Instance().getSsm().initRadioServer();
            }
            break;
            case R.id.ll_back:
            {
                // Finishes through ActivityManager, matching the pushStack in onCreate.
                ActivityManager.getInstance().endActivity(this);
            }
            break;
        }
    }
}
